/*
 * Shows one collection card in a feed: an owner header with name and avatar, title, product count,
 * optional message and text, a social bar, an owner-only options panel, a delete overlay and a
 * horizontal list of product ids. bind fills everything once per collection eid and caches
 * subviews in a holder stored as the view's tag. It then calls bindList, which splits the product
 * ids into columns through buildRows and hands them to a ProductListAdapter wrapped with one
 * header view. The view is the list's scroll listener, so its scroll callbacks decide when
 * ListLoadTask runs for more products and toggle the shared swipe refresh control. onDraw and
 * updateDeleteMask read the same tag holder and do nothing before the first bind.
 */
package com.dorririx.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.b.g_2;
import com.dorririx.android.R;
import com.dorririx.cards.ProductListAdapter;
import com.dorririx.content.FeedItem;
import com.dorririx.content.Session2;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListUnitView extends LinearLayout implements it.sephiroth.android.library.widget.k {
    ////////////////////////////////////////////////////////////////////////////////////////////
    // data members
    ////////////////////////////////////////////////////////////////////////////////////////////
    String eid;
    /**
     * totalItemCount seen when the last load was triggered; the scroll handler will not trigger
     * twice for the same total, and bindList resets it to 0.
     */
    private int lastScrollTotal;
    /**
     * How many items from the end count as near the end; 0 until the first trigger, then 5 for the
     * life of the view.
     */
    private int loadThreshold = 0;
    public int pageIndex = 1;
    g_2 imageLoader;
    /**
     * Number of product ids the collection carried when bound; more are fetched only while
     * productCount is larger.
     */
    int pageItemCount;
    int productCount;
    public HListView listView;
    public ProductListAdapter rowsAdapter;
    public it.sephiroth.android.library.widget.as wrapperAdapter;
    private List<JSONObject> items;
    private ResultCallback statusListener;

    /**
     * One inner list per column of the horizontal list, holding one or two product ids, or none
     * for the trailing placeholder added by buildRows.
     */
    List<List<String>> rows = new ArrayList<List<String>>();


    ////////////////////////////////////////////////////////////////////////////////////////////
    // constructors & initializers
    ////////////////////////////////////////////////////////////////////////////////////////////
    public ListUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_unit_view, this, true);
        // Held only through a weak reference, so the shared AppHelper.storyUploader list does not
        // by itself keep the view alive.
        WeakReference<ListUnitView> entry = new WeakReference<>(this);
        AppHelper.storyUploader.add(entry);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // getters and setters
    ////////////////////////////////////////////////////////////////////////////////////////////
    public String getEid() {
        return eid;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // utility functions
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void bind(FeedItem collection, List<JSONObject> items, ResultCallback delegate) {
        // Only a non-null collection with a different eid rebinds; a second bind of the same
        // collection leaves the view, its delegate and item list as they were.
        if ((collection != null)&&((this.eid == null)||(!this.eid.equals(collection.getEid())))) {
            //! get a reference to the image loader
            this.imageLoader = g_2.a();
            this.eid = collection.getEid();
            this.items = items;
            this.statusListener = delegate;

            UnitViewHolder holder = null;
            // Subviews are looked up once and kept in a holder set as the tag; later binds reuse
            // it, and onDraw and updateDeleteMask depend on it.
            if (this.getTag() == null) {
                holder = new UnitViewHolder();

                View v = findViewById(R.id.list_unit_view_layout);
                holder.header = (LinearLayout) findViewById(R.id.list_page_user_layout);
                holder.root = findViewById(R.id.list_unit_view_layout);
                holder.socialBar = (SocialActivityBar) findViewById(R.id.social_activity_layout);
                holder.titleText = (UniversalTextView) v.findViewById(R.id.collection_list_name);
                holder.subtitleText = (UniversalTextView) v.findViewById(R.id.collection_list_product_count);
                holder.infoText = (UniversalTextView) v.findViewById(R.id.collection_list_user_name);
                holder.image = (ImageView) v.findViewById(R.id.collection_list_user_image);
                holder.footer  = (LinearLayout) v.findViewById(R.id.list_text_mode_layout);
                holder.likesText = (UniversalTextView) v.findViewById(R.id.collection_list_text);
                holder.commentsText = (UniversalTextView) v.findViewById(R.id.collection_list_text_full);
                holder.shareText = (UniversalTextView) v.findViewById(R.id.create_list_time);
                holder.actionBar = (LinearLayout) findViewById(R.id.message_list_layout);
                holder.messageText = (UniversalTextView) findViewById(R.id.message_list);
                holder.horizontalList = (HListView) findViewById(R.id.feed_horizontal_list_view);
                holder.options = (EntityOptionsUnitView) findViewById(R.id.list_unit_options);
                holder.overlay = (FrameLayout) findViewById(R.id.delete_mask_list_unit);

                this.setTag(holder);
            } else {
                holder = (UnitViewHolder) this.getTag();
            }

            // Hidden first because the view may be reused for another collection; only the owner
            // check below shows it again.
            holder.options.setVisibility(View.GONE);

            if (collection.isDeletable()) {
                holder.overlay.setVisibility(View.VISIBLE);
            }
            else {
                holder.overlay.setVisibility(View.GONE);
            }

            //! the options are only shown to the owner of the collection
            if (Session2.getUser() != null) {
                String uid = Session2.getUser().getUserId();
                // The options show only when a user is logged in and that user's id equals the
                // collection owner's id; a missing owner or owner id keeps them hidden.
                if ((collection.getUserInfo() != null)&&(collection.getUserInfo().getUserId() != null)&&(uid.equals(collection.getUserInfo().getUserId()))) {
                    holder.options.bindEntity(collection);
                    holder.options.setVisibility(View.VISIBLE);
                }
            }

            // Only an exactly empty message hides the action bar; any other value is shown in it.
            if(("").equals(collection.getMessage())) {
                holder.actionBar.setVisibility(View.GONE);
                holder.messageText.setText("");
            }else {
                holder.actionBar.setVisibility(View.VISIBLE);
                holder.messageText.setText(collection.getMessage());
            }

            holder.socialBar.bind(collection);

            //! add the title and description
            if (collection.getTitle3() != null) {
                holder.titleText.setText(collection.getTitle3());
            }

            //! determine if collection needs user info
            if (collection.getUser() == null) {
                holder.header.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.VISIBLE);
            }


            //! assign collection level fields
            productCount = collection.getProductCount();
            // E.g. a productCount of 12 gives "(12 products)"; the same count later gates loading
            // in the scroll handler.
            holder.subtitleText.setText("(" + productCount + " products)");
            holder.infoText.setText(collection.getUsername());
            holder.shareText.setText(collection.getCreatedTime());
            imageLoader.a(null,holder.image);
            imageLoader.a(collection.getAvatar(),holder.image);
            //set click action for User name at top
            ListItemPrimaryClickListener primaryClickListener = new ListItemPrimaryClickListener(this, collection);
            ListItemSecondaryClickListener secondaryClickListener = new ListItemSecondaryClickListener(this, collection);
            ListItemTertiaryClickListener tertiaryClickListener = new ListItemTertiaryClickListener(this, collection);
            ListItemSearchClickListener searchClickListener = new ListItemSearchClickListener(this, collection);
            holder.infoText.setOnClickListener(primaryClickListener);
            holder.image.setOnClickListener(secondaryClickListener);
            holder.header.setOnClickListener(tertiaryClickListener);
            //set click actions for List title
            holder.titleText.setOnClickListener(searchClickListener);


            //! set the bottom title/description
            holder.likesText.setVisibility(View.GONE);
            holder.commentsText.setVisibility(View.GONE);
            if ((collection.getText() != null)&&(collection.getText().length() != 0)) {
                holder.likesText.setText(collection.getText() + "");
                holder.commentsText.setText(collection.getText() + "");
                holder.likesText.setVisibility(View.GONE);
                holder.commentsText.setVisibility(View.VISIBLE);
            }

            // Runs last, since bindList relies on productCount and items set above.
            this.bindList(collection, holder);

        }
    }

    private void bindList(FeedItem collection, UnitViewHolder viewHolder) {
        // A fresh list on each bind, because buildRows appends to rows rather than replacing it.
        rows = new ArrayList<>();

        //! collect products
        List<String> pids = collection.getProductIds();
        this.pageItemCount = pids.size();
        this.listView = viewHolder.horizontalList;
        // Scroll callbacks of this list come back to the two a methods of this view.
        listView.setOnScrollListener(this);
        buildRows(0, pids);
        // The first bind creates the adapter pair; later binds reuse the adapter already on the
        // list and only swap its rows and items.
        if (this.listView.getAdapter() == null) {
            this.rowsAdapter = new ProductListAdapter(this.rows, collection.getEid(), this.items);
            ArrayList<it.sephiroth.android.library.widget.aq> headers = new ArrayList<it.sephiroth.android.library.widget.aq>();
            it.sephiroth.android.library.widget.aq _f = new it.sephiroth.android.library.widget.aq();
            _f.c = false;
            _f.a = LayoutInflater.from(FragmentNavigator.getContext()).inflate(R.layout.horzontal_list_header, null);
            _f.b = null;
            headers.add(_f);

            this.wrapperAdapter = new it.sephiroth.android.library.widget.as(headers, null, this.rowsAdapter);
            this.listView.setAdapter(wrapperAdapter);
        }else {
            this.wrapperAdapter = (it.sephiroth.android.library.widget.as) this.listView.getAdapter();
            this.rowsAdapter = (ProductListAdapter)wrapperAdapter.getWrappedAdapter();
            rowsAdapter.updateItems(rows, this.items);
            listView.c(0);
        }

        // Reset so the next scroll callback can trigger a load even if the new total matches the
        // old one.
        lastScrollTotal = 0;
    }

    //! Implementation functions of HlistViews
    @Override
    public void a(AbsHListView view, int scrollState) {
        //! 1: the user is touch-scrolling the list
        if (scrollState == 1) {
            // While the state is 1, AppHelper.initialized is false and the shared swipe refresh
            // control, if present, is disabled; any other state restores both.
            AppHelper.initialized = false;
            if(AppHelper.swipeRefresh!=null)
            {
                AppHelper.swipeRefresh.setEnabled(false);
            }
        }
        else {
            AppHelper.initialized = true;
            if(AppHelper.swipeRefresh!=null)
            {
                AppHelper.swipeRefresh.setEnabled(true);
            }
        }
    }

    @Override
    public void a(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Trace: with threshold 0, first 6, visible 4 and total 10, 10 >= 10 and 10 != 0, so it
        // fires; threshold becomes 5 and lastScrollTotal 10, so calls with total 10 do nothing
        // until the list grows, e.g. to 20, where first 12 plus visible 4 = 16 >= 15 fires again.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount - loadThreshold)&&(totalItemCount != lastScrollTotal)) {
            loadThreshold =5;
            lastScrollTotal= totalItemCount;
            // The threshold and total are updated even when no task starts because all products
            // are already listed.
            if (productCount > pageItemCount) {
                new ListLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
            }
        }
    }

    public List<String> extractIds(JSONArray array) {
        List<String> pids = new ArrayList<String>();
        // An element without an "id", or that is not an object, adds "", so the result always has
        // the array's length and positions line up.
        for (int i = 0; i < array.length(); i++) {
            String pid = "";
            try {
                pid = array.getJSONObject(i).getString("id");
            }
            catch (JSONException je) { }
            pids.add(pid);
        }
        return pids;
    }

    /**
     * Function to build the row structure of the horizontal list
     *
     * Rows alternate between one and two ids; an empty row is appended while not all products are loaded.
     * @param startIndex index of the first id to place
     * @param ids product ids
     */
    public void buildRows(int startIndex, List<String> ids) {
        // Trace for ids a,b,c,d from 0: [a], then [b,c], then [d]; for a,b: [a], then [b], since a
        // pair needs two ids left. The flag starts false on every call, so appending from a later
        // startIndex begins again with a single id.
        int startPos = startIndex;
        boolean startItemFlag = false;

        while ((ids != null)&&(startPos < ids.size())) {
            if (!startItemFlag) {
                List<String> tempRow = new ArrayList<>();
                tempRow.add(ids.get(startPos));
                rows.add(tempRow);
                startPos += 1;
                startItemFlag = true;
            }else if(startPos != ids.size() - 1){
                List<String> tempRow = new ArrayList<>();
                tempRow.add(ids.get(startPos));
                startPos +=1;
                tempRow.add(ids.get(startPos));
                rows.add(tempRow);
                startItemFlag = false;
                startPos += 1;
            }else{
                List<String> tempRow = new ArrayList<>();
                tempRow.add(ids.get(startPos));
                rows.add(tempRow);
                startItemFlag = false;
                startPos += 1;
            }
        }
        // Reset on every call, whatever startIndex was.
        pageIndex = 1;
        // An empty column is appended when the ids passed do not number productCount; null ids add
        // neither rows nor placeholder.
        if (ids != null && (ids.size() != this.productCount)) {
            rows.add(new ArrayList<String>());
        }
    }

    /**
     * E.g. [[a],[b,c],[]] gives [a,b,c]: empty placeholder columns are skipped, and null input
     * gives null.
     */
    public List<String> flattenRows(List<List<String>> input) {
        if(input == null)
            return null;

        List<String> output = new ArrayList<>();
        for(int i = 0; i< input.size(); i++)
        {
            List<String> temp = input.get(i);
            if(temp.isEmpty())
                continue;
            output.addAll(temp);
        }
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tag is null until the first bind, so early draws skip the social bar refresh.
        UnitViewHolder holder = (UnitViewHolder) this.getTag();
        if ((holder != null)&&(holder.socialBar != null)) {
            holder.socialBar.refreshIfChanged();
        }
    }

    /**
     * Shows the delete overlay and reports SUCCESS with the eid to the bind delegate when the
     * logged-in user has deleted this collection, otherwise hides it; this can override the
     * overlay state bind set from isDeletable. Nothing happens before the first bind or with no
     * user.
     */
    public void updateDeleteMask() {
        if (this.getTag() != null) {
            UnitViewHolder holder = (UnitViewHolder) this.getTag();

            if (Session2.getUser() != null) {
                if (Session2.getUser().hasDeleted(this.eid)) {
                    if (this.statusListener != null) {
                        this.statusListener.onResult(ResultCode.SUCCESS, this.eid);
                    }
                    holder.overlay.setVisibility(View.VISIBLE);
                }
                else {
                    holder.overlay.setVisibility(View.GONE);
                }
            }
        }
    }
}
