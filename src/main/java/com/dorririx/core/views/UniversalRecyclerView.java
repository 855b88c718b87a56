/*
 * Shows a paged list of JSON rows fetched from URLs. The view builds a UniversalAdapter from its
 * XML attributes, calls checkLoadMore on every scroll, and registers a DataChangeObserver on the
 * adapter. The adapter keeps the rows, a trailing loader row while a page is in flight, and the
 * previous and next page URLs. fetchPage starts a PageLoadTask that downloads and parses a page
 * off the main thread, then on the main thread appends, prepends or fails the page, updates the
 * URLs and fires the registered callbacks. pendingRequests and requestedUrl stop the same URL from
 * being fetched twice at once.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import app.adapter.BaseListAdapter;
import app.feed.FooterViewHolder;
import app.listener.EventListenerBase;
import callbacks.EventCallbacks;
import com.dorririx.common.network.ExecutorManager;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.R;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.listeners.CommentListener;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.ui.ViewHolderFactory;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.ItemTypes;
import com.dorririx.core.util.JsonCallback;
import eventlog.EventCache;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalRecyclerView extends RecyclerView {
    protected UniversalAdapter adapter;
    /**
     * Observes this view's own adapter; init registers it after setAdapter so each data change
     * schedules the frame callbacks in DataChangeObserver.
     */
    RecyclerView.AdapterDataObserver adapterObserver = new DataChangeObserver(this);

    public UniversalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Replaces the rows with the page at url, paged so a loader row is shown; a null or empty url
     * only clears the list.
     */
    public void loadUrl(String url) {
        adapter.reloadWith(url, null, true, false);
    }

    public void loadUrlWithItems(String url, List<JSONObject> items) {
        adapter.reloadWith(url, items, true, false);
    }

    /**
     * Same as loadUrlWithItems, but the caller chooses paged; with paged false no loader row is
     * added.
     */
    public void loadUrlWithItemsAndFlag(String url, List<JSONObject> items, boolean paged) {
        adapter.reloadWith(url, items, paged, false);
    }

    protected void init(AttributeSet attrs) {
        // In layout preview nothing is set up, so adapter stays null there.
        if(isInEditMode()) return;

        TypedArray a = FragmentUtils.appContext.getTheme().obtainStyledAttributes(attrs, R.styleable.UniversalRecyclerView, 0, 0);
        // showLoader becomes the adapter's paged flag and initialAutoCall its autoFetch flag; both
        // default to true when the attribute is absent.
        boolean showLoader = a.getBoolean(R.styleable.UniversalRecyclerView_showLoader, true);
        boolean initalAutoCall = a.getBoolean(R.styleable.UniversalRecyclerView_initialAutoCall, true);
        a.recycle();

        adapter = new UniversalAdapter(EventCache.getInstance(), showLoader, initalAutoCall);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll event rechecks whether the last rows are visible and a next page
                // should load.
                checkLoadMore();
            }
        });

        setAdapter(adapter);

        adapter.registerAdapterDataObserver(adapterObserver);

        // A row holder can raise event "sc" with an Integer position as its first argument to make
        // the list smooth-scroll there.
        adapter.registerEventCallback("sc", new EventListenerBase(){
            @Override
            public void notifySecond(Object... o) {
                smoothScrollToPosition((Integer) o[0]);
            }
        });
    }

    public void checkLoadMore() {
        // Holds the first visible adapter position, not a span count; it stays 0 for any other
        // layout manager.
        int spanCount = 0;
        if(getLayoutManager() instanceof GridLayoutManager)
            spanCount = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        else if(getLayoutManager() instanceof LinearLayoutManager)
            spanCount = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        else if(getLayoutManager() instanceof FlexboxLayoutManager)
            spanCount = ((FlexboxLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        // Child count plus first visible position reaching the item count means the last row is on
        // screen; e.g. 10 children from position 40 of 50 gives 50 >= 50.
        adapter.checkLoadMore(getLayoutManager().getChildCount(), getLayoutManager().getItemCount(), spanCount);
    }

    public void setAfterFillCallback(EventCallbacks eventCallbacks) {
        adapter.setAfterFillCallback2(eventCallbacks);
    }

    public void setAutoNextPageLoading(boolean isLoading) {
        adapter.setAutoNextPageLoading2(isLoading);
    }

    public void setRequestListener(CommentListener requestListener) {
        // The nested adapter's private field can be set directly from the enclosing class.
        getAdapter().requestListener = requestListener;
    }

    @Override
    public UniversalAdapter getAdapter() {
        return adapter;
    }

    /**
     * Holds the rows as JSONObjects whose "ty" field picks the view type. The insert and remove
     * methods change items under a lock on the list and then send the matching notify calls, while
     * nextUrl, prevUrl, requestedUrl and loaderVisible carry the paging state between PageLoadTask
     * runs.
     */
    public static class UniversalAdapter extends BaseListAdapter<JSONObject> {
        private final String logTag = "universal-adapter";
        private String prevUrl, nextUrl;
        /**
         * One shared JSONObject for the footer row; its "state" field is rewritten in place (1
         * when loading starts, "2" after a failure) rather than a new row being made.
         */
        protected JSONObject loaderItem;
        private boolean loading;
        /**
         * URLs of tasks between onPreExecute and onPostExecute; a second task for a listed URL
         * cancels itself, and reloadWith cancels all of them.
         */
        private Map<String, PageLoadTask> pendingRequests = new Hashtable<>();
        private EventCallbacks afterFillCallback, emptyCallback, errorCallback, loadingCallback;

        protected FooterViewHolder footerHolder;
        /**
         * paged decides whether a loader row is added; replaceOnNextLoad makes the next successful
         * page replace the rows instead of adding to them.
         */
        private boolean paged, prevPageEnabled = false, autoNextPageLoading = true, loaderVisible = false, replaceOnNextLoad = false;
        protected boolean exhausted = false;
        protected JsonCallback detailsHandler;
        private CommentListener requestListener;
        boolean autoFetch;
        /**
         * URL of the most recently constructed PageLoadTask; checkLoadMore skips nextUrl when it
         * equals this, so a page already requested is not fetched again by scrolling.
         */
        public String requestedUrl;

        public UniversalAdapter(JsonCallback detailsHandler, boolean paged, boolean autoFetch) {
            this.paged = paged;
            this.autoFetch = autoFetch;
            this.detailsHandler = detailsHandler;
            try {
                // The "rlb" type marks the loader row, which endsWithLoader looks for.
                loaderItem = new JSONObject().put("ty", "rlb");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A paged adapter starts with the loader row as its only row.
            setLoaderState(1);
        }

        private void setLoaderState(int state) {
            if(paged) {
                try {
                    // Appends the shared loader item at the end; insertItem still runs it through
                    // shouldSkip like any other row.
                    insertItem(items.size(), loaderItem.put("state", state));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loaderVisible = true;
            }
        }

        /**
         * Rejects null rows, rows without "ty" and rows whose type ItemTypes maps to -1, logging
         * the last case; the insert methods rely on it so getItemViewType never sees those rows.
         */
        private boolean shouldSkip(JSONObject e) {
            if(e == null) return true;

            String type = e.optString("ty");
            if(type.isEmpty()) return true;

            int t = ItemTypes.getViewType(type);

            if(t == -1) {
                AppLogger.logVerbose(logTag, String.format(Locale.getDefault(), "Unsupported DataModelType, %d with DataType = %s, passed while adding elements to list.", t, type));
                return true;
            }

            // type 211 was shown only while a feature flag was on; the registry names no such flag
            // (FeatureRegistry has no isEnabled), and no "ty" maps to 211
            return false;
        }

        private boolean endsWithLoader() {
            // Only the last row is checked, so the list must not be empty; insertItems tests
            // items.size() > 0 before calling it.
            if (items.get(items.size() - 1).optString("ty", "").equals("rlb")) return true;
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // A row's view type comes straight from its "ty" string, the same value
            // onCreateViewHolder receives to build the holder.
            return ItemTypes.getViewType(getItem(position).optString("ty", ""));
        }

        public void insertItem(int index, JSONObject e) {
            if(shouldSkip(e)) return;
            // An index past the end is clamped to an append; e.g. index 9 on 5 rows inserts at 5.
            if (index > items.size()) index = items.size();

            synchronized (items) {
                // When the list holds no more than the trailing rows, notifyLoadingState(false) is
                // sent before the first real row goes in; removeItem sends true in the reverse
                // case.
                if(items.size() <= getTrailingCount()) notifyLoadingState(false);

                items.add(index, e);
                shiftIndexesForInsert(index, 1);
            }

            notifyItemInserted(index);
        }

        public void insertItems(int index, List<JSONObject> elements) {
            if (elements == null || elements.size() <= 0) return;
            // Invalid rows are removed from the caller's list itself; i is stepped back so the row
            // that slid into slot i is checked too, e.g. [a, bad, c] drops bad and then checks c
            // at index 1.
            for(int i=0;i<elements.size();i++) {
                if (shouldSkip(elements.get(i)))
                {
                    elements.remove(i);
                    i--;
                }
            }

            if (index > items.size()) index = items.size();

            synchronized (items) {
                if(items.size() <= getTrailingCount()) notifyLoadingState(false);

                // Drops the trailing loader row before inserting, then re-clamps index because the
                // list just got one shorter.
                if (loaderVisible && items.size() > 0 && endsWithLoader()) {
                    items.remove(items.size() - 1);
                    notifyItemRemoved(items.size()); // because of removing loader item
                    if (index > items.size()) index = items.size();
                    loaderVisible = false;
                }

                items.addAll(index, elements);
                shiftIndexesForInsert(index, elements.size());
            }

            // elements is the filtered list, so the notify covers exactly the rows added.
            if(elements.size() == 1)
                notifyItemInserted(index);
            else notifyItemRangeInserted(index, elements.size());
        }

        /**
         * Adds a page at the end, first removing the last row whenever loaderVisible is set.
         */
        public void appendItems(List<JSONObject> elements) {
            if (elements != null && elements.size() > 0) {
                for (int i = 0; i < elements.size(); i++) {
                    if (shouldSkip(elements.get(i))) {
                        elements.remove(i);
                        i--;
                    }
                }

                int itemCount;

                synchronized (items) {
                    if(items.size() <= getTrailingCount()) notifyLoadingState(false);

                    if (loaderVisible && items.size() > 0) {
                        items.remove(items.size() - 1);
                        notifyItemRemoved(items.size()); // because of removing loader item
                        loaderVisible = false;
                    }

                    // Size after the loader is gone and before the add, which is the position of
                    // the first new row.
                    itemCount = items.size();

                    items.addAll(elements);
                }

                // After a reload with onNextLoad true, the whole list is rebound once instead of
                // an insert range being sent.
                if (replaceOnNextLoad) {
                    replaceOnNextLoad = false;
                    notifyDataSetChanged();
                } else {
                    if (elements.size() == 1)
                        notifyItemInserted(itemCount);
                    else notifyItemRangeInserted(itemCount, elements.size());
                }
            } else if (loaderVisible && items.size() > 0) {
                // An empty page still takes the loader row away so the footer does not stay on
                // screen.
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size()); // because of removing loader item
                loaderVisible = false;
            }
        }

        public void loadUrl(String url) {
            reloadWith(url, null, true, false);
        }

        public void loadUrlWithItems(String url, List<JSONObject> items) {
            reloadWith(url, items, true, false);
        }


        /**
         * Rebinds the rows of the user userId (the rows whose "id" is userId), so they show the
         * user's updated profile.
         */
        public void refreshUserData(String userId) {
            if (userId == null) return;
            for (int i = 0; i < items.size(); i++) {
                // optString with a null default makes rows without an "id" never match.
                if (userId.equals(items.get(i).optString("id", null))) {
                    notifyItemChanged(i);
                }
            }
        }

        public void removeItem(int index) {
            if (index < 0 || index >= items.size()) return;
            synchronized (items) {
                items.remove(index);
                shiftIndexesForRemove(index, 1);
                notifyItemRemoved(index);
                // Dropping to only trailing rows after a removal sends notifyLoadingState(true),
                // the reverse of the insert methods.
                if(items.size() <= getTrailingCount()) notifyLoadingState(true);
            }
        }

        public void clearItems() {
            if (items != null) {
                items.clear();
                leadingCount = trailingCount = 0;
                notifyDataSetChanged();
            }
        }

        public void fetchPage(String url, boolean prependPrev) {
            // Each call makes a new task, which sets requestedUrl at once and runs on
            // ExecutorManager's long pool; a URL already in pendingRequests is dropped in
            // onPreExecute.
            new PageLoadTask(url, prependPrev).executeOnExecutor(ExecutorManager.getLongPool());
        }

        /**
         * visibleCount plus spanCount (the first visible position) at or past totalCount means the
         * end is showing; a fetch then also needs auto loading on, a non-empty nextUrl, and
         * nextUrl not being the URL last requested.
         */
        public void checkLoadMore(int visibleCount, int totalCount, int spanCount) {
            if(visibleCount + spanCount >= totalCount && autoNextPageLoading
                    && !TextUtils.isEmpty(nextUrl) && !nextUrl.equals(requestedUrl)) {
                // The loader row is appended before the request so the footer shows while it runs.
                setLoaderState(1);
                fetchPage(nextUrl, false);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding any of positions 0 to 2 while a previous page is known asks for it to be
            // prepended; repeated binds for the same URL are dropped while it is pending.
            if(prevPageEnabled && prevUrl != null && position <= 2)
                fetchPage(prevUrl, true);

            ((RecyclerVH) holder).fill(getItem(position), this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 8 with a FooterViewHolder is the loader footer; its holder is kept so a
            // failed page can redraw it in the error state.
            RecyclerVH v = ViewHolderFactory.getInstance().getViewHolder(parent, viewType, this);
            if (viewType == 8 && v instanceof FooterViewHolder) {
                footerHolder = (FooterViewHolder) v;
            }
            return v;
        }

        public String getNextUrl() {
            return nextUrl;
        }

        /**
         * Scans the rows in order and returns the first index whose "ty" equals type, or -1 when
         * none does or the list is empty.
         */
        public int indexOfType(String type) {
            List items = getItemsList();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    JSONObject item = (JSONObject) items.get(i);
                    if (item != null) {
                        String objType = item.optString("ty");
                        if (!TextUtils.isEmpty(objType) && objType.equals(type))
                            return i;
                    }
                }
            }
            return -1;
        }

        public boolean isExhausted() {
            return exhausted;
        }

        /**
         * Resets the list in this order: flags, rows and counters, nextUrl, optional seed items,
         * cancelling every pending page, then either fetching url now when autoFetch is set or
         * storing it as nextUrl for checkLoadMore. A cancelled AsyncTask does not run
         * onPostExecute, so no old page lands in the new list.
         */
        public void reloadWith(String url, List<JSONObject> items, boolean paged, boolean onNextLoad) {
            // set params
            this.paged = paged;
            this.replaceOnNextLoad = onNextLoad;

            if(loaderVisible) loaderVisible = false;

            this.items.clear();
            notifyDataSetChanged();
            clearCounters();

            // Cleared so checkLoadMore cannot fetch the old list's next page.
            this.nextUrl = "";

            if (items != null && !items.isEmpty()) {
                insertItems(0, items);
                notifyDataSetChanged();
            }

            for(Map.Entry<String, PageLoadTask> es : pendingRequests.entrySet()) {
                es.getValue().cancel(true);
            }

            pendingRequests.clear();

            // With no url the list shows only the seeded items, if any.
            if (url == null || url.equals("")) return;

            if(autoFetch) {
                setLoaderState(1);
                fetchPage(url, false);
            } else {
                nextUrl = url;
                // Reset so checkLoadMore's nextUrl-versus-requestedUrl test passes and the first
                // scroll near the end fetches url.
                requestedUrl = "";
            }
        }

        public void setAfterFillCallback2(EventCallbacks afterFillCallback) {
            this.afterFillCallback = afterFillCallback;
        }

        public void setAutoNextPageLoading2(boolean enabled) { this.autoNextPageLoading = enabled; }

        public void setEmptyCallback(EventCallbacks eventCallback) {
            emptyCallback = eventCallback;
        }

        public void setAutoFetch(boolean autoFetch) {
            this.autoFetch = autoFetch;
        }

        public void setRequestListener2(CommentListener listener) {
            requestListener = listener;
        }

        public void setPaged(boolean paged) {
            this.paged = paged;
        }

        /**
         * Fetches one page: the constructor records requestedUrl, onPreExecute drops duplicates
         * and registers the URL, doInBackground downloads and parses on a pool thread into the
         * task's own fields, and onPostExecute applies the result on the main thread. Its items,
         * nextUrl and prevUrl fields shadow the adapter's, so the adapter's are reached through
         * UniversalAdapter.this.
         */
        private class PageLoadTask extends AsyncTask<String, Void, Void> {
            private String url;
            private List<JSONObject> items;
            private String nextUrl, prevUrl;
            String statusCode, errorMessage;
            private boolean prepend;
            JSONObject response;
            private Integer insertIndex;
            private NetworkClient network;
            Boolean failed = false;

            private PageLoadTask(String url, boolean prepend) {
                network = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getNetworkClient();
                // Set at construction on the caller's thread, so checkLoadMore sees the URL as
                // requested before the task even starts.
                requestedUrl = url;
                this.url = url;
                this.prepend = prepend;
            }

            @Override
            protected Void doInBackground(String... args) {
                // A null string or unparsable JSON leaves response null and is treated as a
                // failure with statusCode "-1".
                String jsonString = network.getStringSync(url, null, null, false);
                response = null;
                if(jsonString != null) {
                    try {
                        response = new JSONObject(jsonString);
                    } catch (Exception ignored){ }
                }
                if (response != null && response.length() > 0) {
                    statusCode = response.optString("gsc");
                    // Only "gsc" equal to "700" counts as success; any other value, including a
                    // missing one, fails with the server's "msg".
                    if(!"700".equals(statusCode)) {
                        errorMessage = response.optString("msg", "");
                        failed = true;
                    } else {
                        // From here response holds the "data" object, which afterFillCallback
                        // later receives.
                        response = response.optJSONObject("data");
                        if (response == null) {
                            failed = true;
                            return null;
                        }
                        prevUrl = response.optString("prev");
                        // next defaults to null so a page without it can end paging; prev defaults
                        // to an empty string, which onPostExecute ignores.
                        nextUrl = response.optString("next", null);

                        JSONObject det = response.optJSONObject("det");
                        JSONArray blocks = response.optJSONArray("blocks");

                        // A page needs both "det" and "blocks"; otherwise items stays null and the
                        // page counts as empty, not failed.
                        if (det != null && blocks != null) {

                            // detailsHandler is called here on the pool thread, before any rows
                            // reach the adapter.
                            if(detailsHandler != null) detailsHandler.onResult(det);

                            items = new ArrayList<>();

                            for (int i = 0; i < blocks.length(); i++) {
                                JSONObject block = blocks.optJSONObject(i);
                                // Non-object entries in blocks are dropped.
                                if (block != null) items.add(block);
                            }
                        }
                    }
                } else {
                    failed = true;
                    statusCode = "-1";
                }
                return null;
            }

            private boolean isValidIndex(int index) {
                return index >= 0 && index < UniversalAdapter.this.items.size();
            }

            @Override
            protected void onPostExecute(Void result) {
                loading = false;

                // Removing the URL first lets a retry of the same URL register again.
                pendingRequests.remove(url);

                boolean filled = false;
                if(failed) {
                    if(requestListener != null)
                        requestListener.onShare(url);
                    // With the footer on screen, a "recall" callback is registered for its retry
                    // and the footer is redrawn with state "2"; notifySecond on that callback
                    // resets the state and fetches the same URL again.
                    if(footerHolder != null && loaderVisible) {
                        EventCallbacks recall = new EventCallbacks() {
                            @Override
                            public void notifyFirst(Object... objects) { }
                            @Override
                            public void notifySecond(Object... objects) {
                                try {
                                    loaderItem.put("state", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                fetchPage(url, false);
                                if(requestListener != null)
                                    requestListener.onDelete(url);
                            }
                        };

                        registerEventCallback("recall", recall);

                        try {
                            loaderItem.put("state", "2");
                            footerHolder.fill(loaderItem, UniversalAdapter.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(afterFillCallback != null) afterFillCallback.notifyFirst();
                } else {
                    if(requestListener != null)
                        requestListener.onLike(url);
                    // A replacing load clears the old rows here; on the append path the notify
                    // comes later from appendItems' notifyDataSetChanged.
                    if (replaceOnNextLoad) {
                        if (UniversalAdapter.this.items != null && UniversalAdapter.this.items.size() > 0) {
                            UniversalAdapter.this.items.clear();
                            loaderVisible = false;
                        }
                    }

                    if (nextUrl != null && !nextUrl.equals(""))
                        UniversalAdapter.this.nextUrl = nextUrl;

                    if (prevUrl != null && !prevUrl.equals(""))
                        UniversalAdapter.this.prevUrl = prevUrl;


                    if (items != null && items.size() > 0) {
                        filled = true;
                        // prepend puts a previous page at the top.
                        if (prepend) {
                            insertItems(0, items);
                        } else {
                            if (insertIndex != null) {
                                Integer index = decrementCounter(insertIndex.toString());
                                if(index != null) {
                                    UniversalAdapter.this.items.remove(index.intValue());
                                    insertItems(index, items);
                                }
                            } else {
                                appendItems(items);
                            }
                        }

                        // Clearing a stored URL equal to the one just loaded, then reapplying the
                        // response's, ends paging at the last page: loading page2 with next page3
                        // leaves nextUrl page3, while a page2 with no next leaves nextUrl null and
                        // checkLoadMore stops.
                        if (url.equals(UniversalAdapter.this.prevUrl)) UniversalAdapter.this.prevUrl = null;
                        if (url.equals(UniversalAdapter.this.nextUrl)) UniversalAdapter.this.nextUrl = null;

                        if (prevUrl != null && !prevUrl.equals(""))
                            UniversalAdapter.this.prevUrl = prevUrl;

                        if (nextUrl != null && !nextUrl.equals(""))
                            UniversalAdapter.this.nextUrl = nextUrl;
                    } else {
                        // An empty page removes the last row if loaderVisible is set and the list
                        // is not empty.
                        if (loaderVisible) {
                            if (isValidIndex(UniversalAdapter.this.items.size() - 1)) {
                                UniversalAdapter.this.items.remove(UniversalAdapter.this.items.size() - 1);
                                notifyItemRemoved(UniversalAdapter.this.items.size());
                                loaderVisible = false;
                            }
                        }
                        if (errorCallback != null) errorCallback.notifySecond(0);
                        // emptyCallback fires only when the adapter has no rows at all after the
                        // empty page.
                        if (emptyCallback != null) {
                            if (UniversalAdapter.this.items == null) {
                                emptyCallback.notifySecond();
                            } else if (UniversalAdapter.this.items.size() == 0) {
                                emptyCallback.notifySecond();
                            }
                        }
                    }
                    // Called after every successful page, filled or empty, with the adapter's
                    // rows, its current nextUrl and the page's data object.
                    if(afterFillCallback != null) afterFillCallback.notifySecond(UniversalAdapter.this.items, UniversalAdapter.this.nextUrl, response);
                }

                // If a "drd" callback is registered, it gets the page's rows via notifySecond when
                // they were added and via notifyFirst otherwise, including after failures.
                EventCallbacks callbacks = getEventCallback("drd");
                if(callbacks != null) {
                    if (filled) callbacks.notifySecond(items);
                    else callbacks.notifyFirst(items);
                }

            }

            @Override
            protected void onPreExecute() {
                // loading and loadingCallback are set before the duplicate check, so they fire
                // even for a task that cancels itself.
                loading = true;
                if (loadingCallback != null)
                    loadingCallback.notifySecond(true);

                // A task for a URL already pending cancels itself and skips onPostExecute, so
                // pendingRequests keeps the first task.
                if (pendingRequests.get(url) != null) {
                    cancel(true);
                } else {
                    pendingRequests.put(url, this);

                    super.onPreExecute();

                    AppLogger.logVerbose(logTag, "onPreExecute: url = " + url);

                    if(requestListener != null)
                        requestListener.onReply(url);

                }
            }
        }
    }
}
