/*
 * Shows a paged remote list as a RecyclerView with an empty-state overlay on top, and an adapter
 * that fetches pages by link, appends or prepends them, and can mirror each page into a content
 * provider. Scrolling calls checkLoadMore, which passes row counts to maybeLoadMore; that starts
 * loadNextPage near the end when nextLink is set, or loadPrevPage near the top when prevLink is
 * set. Forward replies go through LoadCallback into applyPage, which strips loading placeholders,
 * inserts the blocks and stores the new links. The overlay is inflated on demand, switched between
 * loading, zero-result and error states through ViewStateListener, and removed once items exist.
 */
package com.dorririx.core.views;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MutableListAdapter;
import app.listener.EventListenerBase;
import app.story2.JsonProvider;
import app.story2.SimplePayload;
import app.story2.TypedPayload;
import app.tabs.ApiResultParser;
import app.tabs.ProviderFactory;

import analytics.Logger;

import callbacks.EventCallbacks;

import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.R;
import com.dorririx.core.database.DatabaseContract;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.util.AppLogger;

import di.NetworkConnectionManager;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Job;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteRecyclerView extends FrameLayout {
    private RemoteListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Overlay for loading, zero-result and error states. It is null whenever it has been removed,
     * so each show method inflates a new one on demand.
     */
    private View emptyView;
    /**
     * Texts for the overlay's loading state; a null value hides the matching label.
     */
    private String loadingMsgOne, loadingMsgTwo;
    /**
     * Texts for the overlay's zero-result state; a null value hides the matching label.
     */
    private String zeroMsgOne, zeroMsgTwo;
    private NetworkConnectionManager connectionManager = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getNetworkConnectionManager();
    /**
     * 0 selects the dark overlay layout and black placeholders; any other value, including the
     * starting 1, keeps the light layout.
     */
    private int loaderColor = 1;

    public RemoteRecyclerView(Context context) {
        super(context);
        init();
    }

    public RemoteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the callbacks the adapter uses to drive the overlay. Every method edits the shared
     * emptyView field of this view.
     */
    private ViewStateListener getCallsObserver() {
        return new ViewStateListener() {
            public void onContentReady() {
            }

            // A positive count removes the overlay for good. A count of zero turns it into the
            // zero-result message, with larger text on the first label.
            public void onInitialLoad(int dataCount) {
                if (RemoteRecyclerView.this.emptyView != null) {
                    if (dataCount > 0) {
                        // Removed only while it is still attached to this layout, then nulled so
                        // any later state inflates a fresh overlay.
                        if (RemoteRecyclerView.this.emptyView.getParent() != null && RemoteRecyclerView.this.emptyView.getParent().equals(RemoteRecyclerView.this)) {
                            RemoteRecyclerView.this.removeView(RemoteRecyclerView.this.emptyView);
                        }
                        RemoteRecyclerView.this.emptyView = null;
                        return;
                    }
                    RemoteRecyclerView.this.emptyView.findViewById(R.id.loader_progress).setVisibility(View.GONE);
                    TextView lbl = (TextView) RemoteRecyclerView.this.emptyView.findViewById(R.id.empty_message_one);
                    lbl.setTextSize(18.0f);
                    if (RemoteRecyclerView.this.zeroMsgOne == null) {
                        lbl.setVisibility(View.GONE);
                    } else {
                        lbl.setVisibility(View.VISIBLE);
                        lbl.setText(RemoteRecyclerView.this.zeroMsgOne);
                    }
                    TextView lbl1 = (TextView) RemoteRecyclerView.this.emptyView.findViewById(R.id.empty_message_two);
                    if (RemoteRecyclerView.this.zeroMsgTwo == null) {
                        lbl1.setVisibility(View.GONE);
                        return;
                    }
                    lbl1.setVisibility(View.VISIBLE);
                    lbl1.setTextSize(12.0f);
                    lbl1.setText(RemoteRecyclerView.this.zeroMsgTwo);
                    lbl1.setClickable(false);
                }
            }

            public void onErrorWithItems() {
            }

            // Inflates the overlay if needed and turns it into an error with a tap-to-retry label.
            // The adapter passes a listener that reloads the failed link.
            public void showError(OnClickListener retryCallbacks) {
                if (RemoteRecyclerView.this.emptyView == null) {
                    if (RemoteRecyclerView.this.loaderColor == 0) {
                        RemoteRecyclerView.this.emptyView = View.inflate(RemoteRecyclerView.this.getContext(), R.layout.empty_view_layout_dark, null);
                    } else {
                        RemoteRecyclerView.this.emptyView = View.inflate(RemoteRecyclerView.this.getContext(), R.layout.empty_view_layout, null);
                    }
                    RemoteRecyclerView.this.addView(RemoteRecyclerView.this.emptyView);
                }
                if (RemoteRecyclerView.this.emptyView != null) {
                    String oneText;
                    RemoteRecyclerView.this.emptyView.findViewById(R.id.loader_progress).setVisibility(View.GONE);
                    TextView lbl = (TextView) RemoteRecyclerView.this.emptyView.findViewById(R.id.empty_message_one);
                    // The wording depends on connectivity at the moment the error is shown, not
                    // when the request failed.
                    if (connectionManager.isConnected()){
                        oneText = "Something went wrong.\nPlease check your internet connection";
                    } else {
                        oneText  = "Your are offline.\nPlease check your internet connection";
                    }
                    lbl.setVisibility(View.VISIBLE);
                    lbl.setText(oneText);
                    lbl.setTextSize(12.0f);
                    TextView lbl1 = (TextView) RemoteRecyclerView.this.emptyView.findViewById(R.id.empty_message_two);
                    lbl1.setVisibility(View.VISIBLE);
                    lbl1.setTextSize(18.0f);
                    lbl1.setText("Tap here to try again");
                    // With a null listener the retry label is shown but gets no click handler.
                    if (retryCallbacks != null) {
                        lbl1.setClickable(true);
                        lbl1.setOnClickListener(retryCallbacks);
                    }
                }
            }

            public void hideLoading() {
            }

            // Runs after each applied page, so pages keep loading while the list is still shorter
            // than the screen, even without scrolling.
            public void onNeedMore() {
                RemoteRecyclerView.this.checkLoadMore();
            }

            // The same overlay is reused, with the spinner turned back on and both labels reset to
            // the loading texts.
            public void showLoading() {
                if (RemoteRecyclerView.this.emptyView == null) {
                    if (RemoteRecyclerView.this.loaderColor == 0) {
                        RemoteRecyclerView.this.emptyView = View.inflate(RemoteRecyclerView.this.getContext(), R.layout.empty_view_layout_dark, null);
                    } else {
                        RemoteRecyclerView.this.emptyView = View.inflate(RemoteRecyclerView.this.getContext(), R.layout.empty_view_layout, null);
                    }
                    RemoteRecyclerView.this.addView(RemoteRecyclerView.this.emptyView);
                }
                RemoteRecyclerView.this.emptyView.findViewById(R.id.loader_progress).setVisibility(View.VISIBLE);
                TextView lbl = (TextView) RemoteRecyclerView.this.emptyView.findViewById(R.id.empty_message_one);
                lbl.setTextSize(14.0f);
                if (RemoteRecyclerView.this.loadingMsgOne == null) {
                    lbl.setVisibility(View.GONE);
                } else {
                    lbl.setVisibility(View.VISIBLE);
                    lbl.setText(RemoteRecyclerView.this.loadingMsgOne);
                }
                TextView lbl1 = (TextView) RemoteRecyclerView.this.emptyView.findViewById(R.id.empty_message_two);
                if (RemoteRecyclerView.this.loadingMsgTwo == null) {
                    lbl1.setVisibility(View.GONE);
                    return;
                }
                lbl1.setVisibility(View.VISIBLE);
                lbl1.setTextSize(14.0f);
                lbl1.setText(RemoteRecyclerView.this.loadingMsgTwo);
                lbl1.setClickable(false);
            }
        };
    }

    /**
     * A grid reports its span count and a plain linear list counts as one column. Any other layout
     * manager gives 0, which makes loadNextPage add no placeholders.
     */
    private SpanCounter getSpanCounter() {
        return new SpanCounter() {
            public int getSpanCount() {
                if (RemoteRecyclerView.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return ((GridLayoutManager) RemoteRecyclerView.this.recyclerView.getLayoutManager()).getSpanCount();
                }
                if (RemoteRecyclerView.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    return 1;
                }
                return 0;
            }
        };
    }

    /**
     * Called on every scroll event and after each applied page. The first visible position stays 0
     * for layout managers that are not linear, and getChildCount counts only attached rows, not
     * the adapter size.
     */
    private void checkLoadMore() {
        RecyclerView.LayoutManager lm = this.recyclerView.getLayoutManager();
        int shiftedFirstItemPos = 0;

        if (lm instanceof GridLayoutManager) {
            shiftedFirstItemPos = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (lm instanceof LinearLayoutManager) {
            shiftedFirstItemPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        this.adapter.maybeLoadMore(this.recyclerView.getLayoutManager().getChildCount(), this.recyclerView.getLayoutManager().getItemCount(), shiftedFirstItemPos);
    }

    public MutableListAdapter<TypedPayload> getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Cancels both in-flight page Jobs; the callbacks then see isCancelled and ignore the replies.
     */
    public void cancelPending() {
        this.adapter.cancelRequests();
    }

    public void setSaveToDb(boolean toDb) {
        this.adapter.saveToDb = toDb;
    }

    /**
     * The overlay is dropped only for a non-empty list. With null or empty items it stays, so the
     * load that replaceItems may start can show its loading state.
     */
    public void setItems(List<? extends TypedPayload> items, String purl, String nurl, String prurl) {
        if (!(items == null || items.size() <= 0 || this.emptyView == null)) {
            if (this.emptyView.getParent() != null && this.emptyView.getParent().equals(this)) {
                removeView(this.emptyView);
            }
            this.emptyView = null;
        }
        this.adapter.replaceItems(items, purl, nurl, prurl);
    }

    /**
     * The adapter is built with this view's callbacks and span counter before it is attached, so
     * the first load can already use both.
     */
    protected void init() {
        this.recyclerView = new RecyclerView(getContext());
        adapter = new RemoteListAdapter(getCallsObserver(), getSpanCounter());
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RemoteRecyclerView.this.checkLoadMore();
            }
        });
        this.recyclerView.setAdapter(adapter);
        // The "sc" event expects an Integer adapter position as its first argument and scrolls
        // smoothly to it.
        this.adapter.registerEventCallback("sc", new EventListenerBase() {
            @Override
            public void notifySecond(Object... args) {
                recyclerView.smoothScrollToPosition((Integer) args[0]);
            }
        });
        addView(this.recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Out-of-range positions are ignored. The range-change notice rebinds the rows that moved up
     * after the removal.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < this.adapter.getList().size()) {
            this.adapter.getList().remove(position);
            this.adapter.notifyItemRemoved(position);
            this.adapter.notifyItemRangeChanged(position, this.adapter.getList().size());
        }
    }

    /**
     * Shows a caller-defined state that does not depend on the adapter. The loading flag toggles
     * the spinner, a null message hides its label, and msgTwo becomes a retry button only when
     * retryCallbacks is given.
     */
    public void showEmptyState(String msgOne, String msgTwo, boolean loading, final EventCallbacks retryCallbacks, final String loadingText) {
        if (this.emptyView == null) {
            if (this.loaderColor == 0) {
                this.emptyView = View.inflate(getContext(), R.layout.empty_view_layout_dark, null);
            } else {
                this.emptyView = View.inflate(getContext(), R.layout.empty_view_layout, null);
            }
            addView(this.emptyView);
        }
        final View loaderView = this.emptyView.findViewById(R.id.loader_progress);
        loaderView.setVisibility(loading ? View.VISIBLE : View.GONE);
        final TextView msgOneView = (TextView) this.emptyView.findViewById(R.id.empty_message_one);
        if (msgOne == null) {
            msgOneView.setVisibility(View.GONE);
        } else {
            msgOneView.setVisibility(View.VISIBLE);
            msgOneView.setText(msgOne);
            msgOneView.setTextSize(14.0f);
        }
        final TextView  msgTwoView = (TextView) this.emptyView.findViewById(R.id.empty_message_two);
        if (msgTwo == null) {
            msgTwoView.setVisibility(View.GONE);
            return;
        }
        msgTwoView.setVisibility(View.VISIBLE);
        msgTwoView.setText(msgTwo);
        if (retryCallbacks != null) {
            msgTwoView.setTextSize(18.0f);
            msgTwoView.setClickable(true);
            // A tap switches the overlay to loading first: spinner on, loadingText (or nothing) in
            // the first label, retry label hidden. Then retryCallbacks.notifySecond runs.
            msgTwoView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    loaderView.setVisibility(View.VISIBLE);
                    if (loadingText == null) {
                        msgOneView.setVisibility(View.GONE);
                    } else {
                        msgOneView.setVisibility(View.VISIBLE);
                        msgOneView.setText(loadingText);
                    }
                    msgTwoView.setVisibility(View.GONE);
                    retryCallbacks.notifySecond();
                }
            });
            return;
        }
        msgTwoView.setTextSize(14.0f);
        msgTwoView.setClickable(false);
    }

    public void setCustomParser(ProviderFactory parser) {
        this.adapter.parser = parser;
    }

    public void setDataObserver(DataObserver observer) {
        this.adapter.setDataObserver2(observer);
    }

    public void setEmptyViewLoadingMsgOne(String msg) {
        this.loadingMsgOne = msg;
    }

    public void setEmptyViewLoadingMsgTwo(String msg) {
        this.loadingMsgTwo = msg;
    }

    public void setEmptyViewZeroResultMsgOne(String msg) {
        this.zeroMsgOne = msg;
    }

    public void setEmptyViewZeroResultMsgTwo(String msg) {
        this.zeroMsgTwo = msg;
    }

    public void setHeaders(Map<String, String> headers) {
        this.adapter.setHeaders2(headers);
    }

    public void setLoadFromCacheEnabled(boolean enabled) {
        this.adapter.loadFromCache = enabled;
    }

    /**
     * Only 0 changes the adapter, setting its placeholders to black. Other values leave the
     * adapter's loaderColor at whatever it held, -1 by default.
     */
    public void setLoaderColor(int color) {
        this.loaderColor = color;
        if (this.loaderColor == 0) {
            this.adapter.setLoaderColor2(Color.BLACK);
        }
    }

    /**
     * Extra rows of lookahead: the next page starts this many rows before the last row becomes
     * visible.
     */
    public void setPreloadOffset(int offset) {
        this.adapter.preloadOffset = offset;
    }

    public void setTag(String tag) {
        this.adapter.setTag2(tag);
    }

    /**
     * Holds the paged items and the request state. prevRequest tracks the forward load of
     * loadNextPage and nextRequest tracks the backward load of loadPrevPage; each direction starts
     * only while its own Job is null or cancelled.
     */
    public static class RemoteListAdapter extends MutableListAdapter<TypedPayload> {
        private NetworkClient networkClient;
        private Logger logger;
        ProviderFactory parser;
        /**
         * Job of the running loadNextPage request. LoadCallback reads it to decide whether a reply
         * still counts and clears it when done.
         */
        Job prevRequest;
        /**
         * Job of the running loadPrevPage request, cleared by its callback.
         */
        private Job nextRequest;
        ViewStateListener callbacks;
        /**
         * Link of the page after the last loaded one; an empty value stops forward loading.
         */
        private String nextLink;
        /**
         * Link of the page before the first loaded one; an empty value stops backward loading.
         */
        private String prevLink;
        private String firstLink;
        @NonNull
        final SpanCounter spanCounter;
        private int preloadOffset;
        private boolean saveToDb;
        private boolean loadFromCache;
        private int loaderColor;
        /**
         * Number of placeholder rows at the end of the list that loadNextPage added. applyPage and
         * LoadCallback.onFailure remove exactly this many and reset it to 0.
         */
        int placeholderCount;
        private Map<String, String> headers;
        private NetworkConnectionManager networkMonitor;
        private boolean prevEnabled;
        private boolean nextEnabled;
        private boolean refreshEnabled;
        private DataObserver dataObserver;

        /**
         * Takes its network client, logger and connectivity monitor from the core dependency
         * provider. Both load directions and refresh start out enabled.
         */
        public RemoteListAdapter(@NonNull ViewStateListener callbacks, SpanCounter spanCounter) {
            networkClient = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getNetworkClient();
            parser = null;
            preloadOffset = 0;
            loadFromCache = false;
            loaderColor = -1;
            headers = null;
            prevEnabled = true;
            nextEnabled = true;
            refreshEnabled = true;
            this.callbacks = callbacks;
            this.spanCounter = spanCounter;
            this.logger = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
            this.networkMonitor = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getNetworkConnectionManager();
        }

        /**
         * Upserts one row per link in the list-data content provider. It does nothing for a null
         * link or for null or empty items.
         */
        private void saveItemsToDb(String link, List<? extends TypedPayload> items) {
            if (link != null && items != null && !items.isEmpty()) {
                Cursor cs = null;
                try {
                    ContentValues cv = buildContentValues(items, link);
                    if (cv == null) {
                        return;
                    }
                    cs = FragmentUtils.getContentResolver().query(DatabaseContract.ListData.CONTENT_URI, null, "link = ? ", new String[]{link}, null);
                    // A missing cursor or zero matching rows means insert; otherwise the existing
                    // row for this link is updated in place.
                    if (cs == null || cs.getCount() == 0) {
                        FragmentUtils.getContentResolver().insert(DatabaseContract.ListData.CONTENT_URI, cv);
                    } else {
                        FragmentUtils.getContentResolver().update(DatabaseContract.ListData.CONTENT_URI, cv, "link = ? ", new String[]{link});
                    }
                    if (cs != null) {
                        cs.close();
                    }
                } catch (SQLException e) {
                    AppLogger.logDebug("ListApiResult_save", e.getMessage());
                    logger.logException(e);
                    if (cs != null) {
                        cs.close();
                    }
                } catch (Throwable th) {
                    if (cs != null) {
                        cs.close();
                    }
                    throw th;
                }
            }
        }

        /**
         * Starts a forward page load for link. Offline, it only shows an error state. An empty
         * list shows the loading overlay; otherwise placeholder rows are appended at the end. With
         * both cache flags on, a cached copy is applied first, and then the network request is
         * sent.
         */
        void loadNextPage(final String link) {
            final int columns;
            int cardHeight;
            int cardHeight2;
            // No request is made while offline; the retry listener calls this method again with
            // the same link.
            if (!networkMonitor.isConnected()) {
                if (this.items.size() == 0) {
                    this.callbacks.showError(new OnClickListener() {
                        public void onClick(View v) {
                            loadNextPage(link);
                        }
                    });
                } else {
                    this.callbacks.onErrorWithItems();
                }
                return;
            } else if (this.items.size() == 0) {
                // Nothing is appended to an empty list, so the count is zeroed to keep applyPage
                // from removing real rows.
                this.placeholderCount = 0;
                this.callbacks.showLoading();
            } else {
                this.callbacks.hideLoading();
                int cardWidth = 0;
                int spans = this.spanCounter.getSpanCount();
                if (spans > 0) {
                    // Each cell is the display width less dpToPxCeil(36) split across the spans;
                    // for example 972 px left over and 3 spans gives 324 px cells.
                    cardWidth = (DisplayUtils.displayMetrics.widthPixels - DisplayUtils.dpToPxCeil(36.0f)) / spans;
                }
                // Empty placeholder cells fill the row before the trailing loading cell
                columns = (this.spanCounter.getSpanCount() + 1) >> 1;
                cardHeight = cardWidth;
                // columns is (spans + 1) >> 1. With 4 spans that is 2: one empty cell, then the
                // loading cell, and placeholderCount 2. With 1 or 2 spans only the loading cell is
                // added, and 0 spans add nothing.
                if (columns > 1) {
                    cardHeight2 = cardWidth;
                    // From here cardWidth is only a countdown of empty cells still to add.
                    cardWidth = columns;
                    while (true) {
                        cardHeight = cardHeight2;
                        if (cardWidth <= 1) {
                            break;
                        }
                        addLeadingItem(this.items.size(), new SimplePayload(null, false, cardHeight, this.loaderColor));
                        cardWidth--;
                        cardHeight2 = cardHeight;
                    }
                }
                if (columns >= 1) {
                    addLeadingItem(this.items.size(), new SimplePayload("Loading...", true, cardHeight, this.loaderColor));
                }
                this.placeholderCount = columns;
            }
            if (this.loadFromCache && this.saveToDb) {
                // loadFromCache stays true only if the cached page was applied. applyPage then
                // skips inserting the network copy of the same page, but it still updates the
                // links and rewrites the cache.
                this.loadFromCache = applyPage(link, ApiResultParser.BlocksResult.loadByLink(link), true);
            }
            this.prevRequest = this.networkClient.getWithActionListener(0, link, null, this.headers, new LoadCallback(this, link), null);
        }

        /**
         * Starts a backward load and prepends the blocks it returns. Results that are not a
         * BlocksResult with status 1 are dropped without any error state.
         */
        private void loadPrevPage(final String link) {
            // prevLink is set before the request; the reply then replaces it with the page's own
            // prev link.
            this.prevLink = link;
            this.nextRequest = this.networkClient.getWithActionListener(0, link, null, this.headers, new NetworkUtils.NetworkCallback() {
                public void onSuccess(int code, String response) {
                    if (nextRequest != null && !nextRequest.isCancelled()) {
                        ApiResultParser.BaseResult result = ApiResultParser.parseWithHandler(response, parser);
                        if (result != null && (result instanceof ApiResultParser.BlocksResult) && result.getStatus() == 1) {
                            ApiResultParser.BlocksResult br = (ApiResultParser.BlocksResult) result;
                            List<TypedPayload> items = br.getBlocks();
                            insertItems(0, items);
                            prevLink = br.getPrev();
                            // nextLink is taken only when the list held nothing before this
                            // insert, that is, when the list size equals the number of inserted
                            // blocks.
                            if (RemoteListAdapter.this.items.size() == items.size()) {
                                nextLink = br.getNext();
                            }
                            if (dataObserver != null) {
                                dataObserver.onItemsInserted(0, items);
                                dataObserver.onLinksUpdated(prevLink, nextLink);
                            }
                            if (saveToDb) {
                                saveItemsToDb(link, items);
                            }
                        }
                        nextRequest = null;
                    }
                }

                public void onFailure(int code, NetworkUtils.NetworkException error) {
                    // A cancelled Job is left set; maybeLoadMore still treats it as idle because
                    // it checks isCancelled.
                    if (nextRequest != null && !nextRequest.isCancelled() && !NetworkUtils.isCancellation(error)) {
                        nextRequest = null;
                    }
                }
            }, null);
        }

        /**
         * Builds the cache row for one page. The row holds link, the adapter's current next and
         * prev links, a JSON array of {ty, val} entries, the user id when known, and the save time
         * in milliseconds as ut.
         */
        private ContentValues buildContentValues(List<? extends TypedPayload> items, String lurl) {
            if (items == null) {
                return null;
            }
            ContentValues cv = new ContentValues();
            cv.put("link", lurl);
            if (this.nextLink != null) {
                cv.put("next", this.nextLink);
            }
            if (this.prevLink != null) {
                cv.put("prev", this.prevLink);
            }
            JSONArray arr = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                // Items that are not JsonProvider are left out of the stored array. An entry whose
                // JSON fails is still added with whatever fields were set.
                if (items.get(i) instanceof JsonProvider) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("ty", ((TypedPayload) items.get(i)).getType());
                        obj.put("val", ((JsonProvider) items.get(i)).toJson3());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arr.put(obj);
                }
            }
            cv.put("data", arr.toString());
            String uid = UserManager.getInstance().getId();
            if (uid != null) {
                cv.put("uid", uid);
            }
            cv.put("ut", System.currentTimeMillis());
            return cv;
        }

        /**
         * Decides from row counts whether to page in either direction; both checks run, so both
         * loads can start from one call.
         */
        private void maybeLoadMore(int visibleChildren, int totalChildren, int firstVisibleItem) {
            // For example 8 attached rows, first visible 40 and preloadOffset 2 against 50 rows
            // gives 50 >= 50, so the next page starts.
            if (visibleChildren + firstVisibleItem + this.preloadOffset >= totalChildren
                    && nextEnabled
                    && !TextUtils.isEmpty(this.nextLink)
                    && (this.prevRequest == null || this.prevRequest.isCancelled())) {
                loadNextPage(this.nextLink);
            }
            // Backward loading starts once the first or second row is visible.
            if (firstVisibleItem <= 1
                    && this.prevEnabled
                    && !TextUtils.isEmpty(this.prevLink)
                    && (this.nextRequest == null || this.nextRequest.isCancelled())) {
                loadPrevPage(this.prevLink);
            }
        }

        /**
         * Applies one parsed page to the end of the list. It returns false for a null result or a
         * BlocksResult whose status is not 1; any other non-null result returns true without
         * changing items or links.
         */
        boolean applyPage(String lurl, ApiResultParser.BaseResult result, boolean fromCache) {
            int dataLoadingCount;
            // Placeholders are removed before any result check. The count is what loadNextPage
            // added, and it is cleared once they are removed.
            if (this.items.size() > 0) {
                // Drop the loading placeholders added by loadNextPage
                dataLoadingCount = this.placeholderCount;
                this.placeholderCount = 0;
                while (dataLoadingCount > 0) {
                    removeItemAt(this.items.size() - 1);
                    dataLoadingCount--;
                }
            }
            if (result == null) {
                return false;
            }
            if (result instanceof ApiResultParser.BlocksResult) {
                if (result.getStatus() != 1) {
                    return false;
                }

                ApiResultParser.BlocksResult br = (ApiResultParser.BlocksResult) result;
                List<TypedPayload> dataItems = br.getBlocks();
                if (this.items.size() == 0) {
                    // An empty list sends the block count, so a page with zero blocks switches the
                    // overlay to the zero-result message.
                    this.callbacks.onInitialLoad(dataItems.size());
                }else{
                    this.callbacks.onContentReady();
                }

                // A page is inserted unless it is the network copy of a page already applied from
                // the cache.
                if (fromCache || !this.loadFromCache || !this.saveToDb) {
                    insertItems(this.items.size(), dataItems);
                }

                this.nextLink = br.getNext();
                this.prevLink = br.getPrev();
                if (this.dataObserver != null) {
                    // Position of the first new row: after 10 blocks are appended to reach 30
                    // rows, it is 20.
                    dataLoadingCount = this.items.size() - dataItems.size();
                    this.logger.log("Data inserted; DataListSize: " + this.items.size() + ", Position: " + dataLoadingCount +  ", ListSize: " + dataItems.size());
                    this.dataObserver.onItemsInserted(dataLoadingCount, dataItems);
                    this.dataObserver.onLinksUpdated(this.prevLink, this.nextLink);
                }
                // Only network pages are written back, so a cached page is never re-saved as if it
                // were fresh.
                if (!fromCache && this.saveToDb) {
                    saveItemsToDb(lurl, dataItems);
                 }
            }
            return true;
        }

        /**
         * The Jobs are cancelled but the fields keep them; isCancelled checks in the callbacks and
         * in maybeLoadMore treat them as finished.
         */
        void cancelRequests() {
            if (this.nextRequest != null) {
                this.nextRequest.cancel(null);
            }
            if (this.prevRequest != null) {
                this.prevRequest.cancel(null);
            }
        }

        /**
         * Resets the list to data, or starts loading when data is null or empty. Requests in
         * flight are cancelled and nulled first, so their late replies fail the null checks in the
         * callbacks.
         */
        public void replaceItems(List<? extends TypedPayload> data, String self, String next, String prev) {
            if (this.nextRequest != null) {
                this.nextRequest.cancel(null);
                this.nextRequest = null;
            }
            if (this.prevRequest != null) {
                this.prevRequest.cancel(null);
                this.prevRequest = null;
            }
            if (this.items.size() > 0) {
                this.items.clear();
                notifyDataSetChanged();
                clearCounters();
            }
            // With no data, the first non-null link in the order self, next, prev is loaded. If
            // all are null, nothing loads and the list stays empty.
            if (data == null || data.size() <= 0) {
                if (self != null) {
                    loadNextPage(self);
                } else if (next != null) {
                    loadNextPage(next);
                } else if (prev != null) {
                    loadPrevPage(prev);
                }
            } else {
                this.items.addAll(data);
                if (this.dataObserver != null) {
                    this.dataObserver.onItemsInserted(0, data);
                }
                notifyDataSetChanged();
            }
            // The links are assigned after any load has started; a page applied later by applyPage
            // overwrites nextLink and prevLink.
            this.firstLink = self;
            this.nextLink = next;
            this.prevLink = prev;
            if (this.saveToDb && !TextUtils.isEmpty(self)) {
                // The initial list is cached under self plus "/initial_list", separate from self's
                // own page row. Empty data saves nothing.
                saveItemsToDb(self + "/initial_list", data);
            }
        }

        public void setDataObserver2(DataObserver observer) {
            this.dataObserver = observer;
        }

        public void setHeaders2(Map<String, String> headers2) {
            this.headers = headers2;
        }

        public void setLoaderColor2(int color) {
            this.loaderColor = color;
        }
    }

    /**
     * Column count used to size placeholders; 0 means no placeholders are added.
     */
    interface SpanCounter {
        int getSpanCount();
    }

    /**
     * Overlay and paging events sent by the adapter to its host view.
     */
    interface ViewStateListener {
        void onContentReady();
        void onInitialLoad(int dataCount);
        void onErrorWithItems();
        void showError(OnClickListener onClickListener);
        void hideLoading();
        void onNeedMore();
        void showLoading();
    }

    /**
     * Optional observer that is told where new items land and which links are current after each
     * page.
     */
    public interface DataObserver {
        void onLinksUpdated(String prevLink, String nextLink);
        void onItemsInserted(int position, @NonNull List<? extends TypedPayload> list);
    }
}
