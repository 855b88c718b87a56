/*
 * A horizontally or vertically snapping RecyclerView pager that shows a feed of typed story items
 * and loads further pages from URLs. configure sets the layout manager and seeds the list from a
 * JSON array string or a first page fetch. Each fetch appends a deep-link item, and the shared
 * loadSuccessCallback appends the returned items, removes the trailing type-67 placeholder and may
 * chain another fetch. Scroll-idle and snap events drive paging, video pause/resume and activation
 * of the visible card, while adapter events come back through string-keyed callbacks and
 * PagerListener forwarding. layoutManager exists only after setLayoutManagerDirection, so
 * configure must run before scrolling or activation.
 */
package com.dorririx.storyNavigation.views;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.ads.R;
import com.dorririx.core.dialogs.AlertDialogs;
import com.dorririx.core.models.FeedItem;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.database.DBUtils;
import com.dorririx.platform.story.pager.snap.SnapAttacher;
import com.dorririx.platform.story.pager.snap.SnapListener;
import com.dorririx.platform.video.VideoPlayer;
import com.dorririx.storyNavigation.loader.PageLoader;
import com.dorririx.storyNavigation.utils.PagerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclePager extends RecyclerView implements PagerListener, SnapListener {

    /**
     * Notified with call() 50 ms after each batch of items is added, and with onError() when a
     * page load fails.
     */
    private Callback responseListener;

    public void setCloseListener(ActionCallback closeListener) {
        this.closeListener = closeListener;
    }

    private ActionCallback closeListener;

    public RecyclePager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Index of the card last activated through a snap or a post-load activation; onSnap compares
     * against it to skip repeated snaps to the same page.
     */
    int currentPosition;
    /**
     * Id of the item to open on first load; while set, addItems hides the pager and suppresses the
     * automatic activation in loadSuccessCallback, and it is cleared once the item is found.
     */
    private String targetId;
    private SnapListener snapListener;
    /**
     * Shared success/error handler, passed both to loader.load and to the adapter under
     * "on_load_success". Positional arguments read here: 0 = next page URL, 2 = item array, 3 =
     * meta object, 4 = history flag, 7 = story details object.
     */
    private ActionCallback loadSuccessCallback = new ActionCallback() {
        @Override
        public void call(Object... args) {
            // nextUrl is overwritten on every response, so an empty value here ends paging unless
            // a later call supplies one.
            if (args.length > 0)
                nextUrl = (String)args[0];

            // Fewer than four arguments carries no item array, so only nextUrl is updated and the
            // placeholder stays in place.
            if (args.length > 3) {
                JSONArray items = (JSONArray) args[2];
                JSONObject meta = (JSONObject) args[3];

                if (meta != null) {
                    metaString = meta.toString();
                }

                boolean isHistory = false;
                if (args.length > 4) {
                    isHistory = (boolean) args[4];
                }

                // The two detail strings rotate: responses with story objects A, B, C leave
                // current = A after A, next = B after B, then current = B and next = C after C.
                if (args.length > 7) {
                    JSONObject storyJ = (JSONObject) args[7];

                    if (storyJ != null) {
                        if (currentResponseDets == null) {
                            currentResponseDets = storyJ.toString();
                        } else if (nextResponseDets == null) {
                            nextResponseDets = storyJ.toString();
                        } else {
                            currentResponseDets = nextResponseDets;
                            nextResponseDets = storyJ.toString();
                        }
                    }
                }

                // Items are appended after the existing placeholder, so removing the placeholder
                // shifts the first new item into its index.
                if (items != null && items.length() > 0) {
                    addItems(items, meta, isHistory);
                    // Example: placeholder at index 5 with currentPosition 5; runOnDummy removes
                    // it and passes 5, and the first new item, now at 5, is activated 200 ms
                    // later.
                    runOnDummy(new Callback() {
                        @Override
                        public void call(Object... args) {
                            super.call(args);
                            int pos = (int) args[0];

                            // A pending targetId means addItems will scroll and activate the
                            // target itself, so activation here would compete with it.
                            if (pos >= 0 && targetId == null) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activatePosition(pos);
                                    }
                                }, 200);
                            }
                        }
                    });

                    // A one-item page fetches the following page right away, so the pager is not
                    // left with a single card to show.
                    if (items.length() == 1) {
                        loadUrl(nextUrl);
                    }
                } else {
                    // An empty page still follows nextUrl if present; only when paging has ended
                    // is the placeholder removed without activating anything.
                    if (!TextUtils.isEmpty(nextUrl)) {
                        loadUrl(nextUrl);
                    } else {
                        runOnDummy(null);
                    }
                }
            }
        }

        @Override
        public void onError(Object... args) {
            // Clearing loadingUrl lets maybeLoadMore request the same URL again on the next idle
            // scroll.
            loadingUrl = null;

            // Error handling only applies when a type-67 item with JSON data is still in the list.
            int pos = getDummyPositionInAdapter();

            if (responseListener != null) {
                responseListener.onError();
            }

            if (pos >= 0) {
                FeedItem dummyFeedItem = adapter.getItem(getDummyPositionInAdapter());
                // args[0] is a success flag; a true flag only removes the placeholder, as with an
                // empty final page.
                if (dummyFeedItem.getData() instanceof JSONObject && dummyFeedItem.getType() == 67) {
                    boolean success = (boolean) args[0];

                    if (success) {
                        runOnDummy(null);
                    } else {
                        String errorCode = (String) args[1];
                        String errorMsg = (String) args[2];

                        // A non-empty error code other than "700" shows a dialog whose close
                        // action is closeListener; "700" or an empty code instead sets status -1
                        // on the placeholder and redraws it.
                        if (!TextUtils.isEmpty(errorCode) && !errorCode.equals("700")) {
                            String finalErrorMsg = TextUtils.isEmpty(errorMsg) ? DimenUtils.getString(R.string.something_went_wrong) : errorMsg;
                            AlertDialogs.showDialog(AppContext.getContext(), "", finalErrorMsg, DimenUtils.getString(R.string.ok), "", false, false, closeListener);
                        } else {
                            // Mark the loading placeholder as failed.
                            try {
                                ((JSONObject) dummyFeedItem.getData()).put("status", -1);
                                adapter.updateItem(pos, dummyFeedItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    public RecyclePager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Bundle savedState;
    private int  pageCount  = 0;
    private RecyclePager.QueryParamsFetcher queryParamsFetcher;
    private CustomLinearLayoutManager layoutManager;
    private ActionCallback loadingFinishListener;
    private PageLoader loader;
    private String loadingUrl;
    private String nextUrl;
    private ArrayList<Pair<String, JSONObject>>  pendingEntries;
    private String currentResponseDets;
    private String nextResponseDets;
    private String metaString;
    private PagerListener pagerListener;

    public LruCache<String, Boolean> seenCache;

    /**
     * The adapter for the pager.
     */
    public StoryAdapter<FeedItem> adapter;

    /**
     * Builds the adapter and registers its delete, reload and load-success callbacks before
     * attaching it, so the adapter can report back as soon as it binds items.
     */
    private void init() {
        loader = new PageLoader();
        HashSet<String> seen = new HashSet<>();
        pendingEntries = new ArrayList<>();
        // Holds up to 40 item ids; older ids are evicted in least-recently-used order.
        seenCache = new LruCache<>(40);

        adapter = new StoryAdapter<>();
        // A zero move duration makes the removal of the placeholder and the insertion of new cards
        // shift positions without a move animation.
        RecyclerView.ItemAnimator animator = getItemAnimator();
        if (animator != null) {
            animator.setMoveDuration(0);
        }

        adapter.pagerListener = this;
        adapter.registerCallback("deleteItemAtPosition", getDeleteItemCallback());
        adapter.registerCallback("reload_call", createReloadCallback());
        adapter.registerCallback("on_load_success", loadSuccessCallback);
        setAdapter(adapter);

        // This listener reads layoutManager, which is assigned only in setLayoutManagerDirection,
        // so that must run before any scroll event arrives.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, the g2 and j0 results are passed to maybeLoadMore as
                    // the current and maximum index, and video playback resumes.
                    int start = layoutManager.g2();
                    int end = layoutManager.j0();
                    maybeLoadMore(end, start);
                    VideoPlayer.getInstance().resume(null);
                } else {
                    // While dragging or settling, video is paused and scrollCallback fired only
                    // when the k2 result is above 0.
                    int currPos = layoutManager.k2();
                    if (currPos > 0) {
                        VideoPlayer.getInstance().pause(null);

                        if (RecyclePager.this.scrollCallback != null) {
                            RecyclePager.this.scrollCallback.call();
                        }
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        setHasFixedSize(true);
        setItemViewCacheSize(1);
    }

    /**
     * Sets the placeholder's status back to 0 and redraws it, reversing the -1 set by onError; it
     * does nothing when no type-67 item with JSON data exists.
     */
    private ActionCallback createReloadCallback() {
        return new Callback() {
            @Override
            public void call(Object... args) {
                int pos = getDummyPositionInAdapter();
                FeedItem dummyFeedItem = adapter.getItem(getDummyPositionInAdapter());
                if (dummyFeedItem != null && dummyFeedItem.getData() instanceof JSONObject && dummyFeedItem.getType() == 67) {
                    try {
                        ((JSONObject) dummyFeedItem.getData()).put("status", 0);
                        adapter.updateItem(pos, dummyFeedItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Loads nextUrl when the item at current is a normal JSON card (not type 67), current is
     * within 3 of max, and either no load is recorded or nextUrl differs from the URL last
     * requested. Example: current 7, max 10 gives 10 >= 10, so it loads.
     */
    private void maybeLoadMore(int max, int current) {
        FeedItem item = adapter.getItem(current);
        if (item != null && item.getData() instanceof JSONObject && item.getType() != 67 && pageCount >= 0 && (current + 3 >= max) && (TextUtils.isEmpty(loadingUrl) || (!TextUtils.isEmpty(nextUrl) && !loadingUrl.equals(nextUrl)))) {
            loadUrl(nextUrl);
        }
    }

    private void dispatchPageSelected(int selectedPos) {
        if (pagerListener != null) {
            pagerListener.onPageSelected(selectedPos);
        }
    }

    public void onPositionChanged() {
    }

    /**
     * Plain paging load without a deep-link title.
     */
    private void loadUrl(String url) {
        fetchPage(null, url);
    }

    /**
     * Appends a deep-link item for the URL, records it as loadingUrl, optionally rewrites its
     * query string, then starts the load with loadSuccessCallback as the handler.
     */
    private void fetchPage(String deepLinkTitle, String url) {
        // An empty URL is a no-op: no deep-link item, no loadingUrl change, no request.
        if(TextUtils.isEmpty(url)) {
            return;
        } else {
            sendDeepLinkItem(deepLinkTitle, url);
        }

        // loadingUrl keeps the URL before query rewriting, so maybeLoadMore's comparison against
        // nextUrl matches the same unrewritten form.
        loadingUrl = url;

        // When a fetcher returns a map, it replaces the whole query: a URL with a=1 and a map
        // {b=2} is requested with only b=2. A null map leaves the URL unchanged.
        if (queryParamsFetcher != null) {
            Map<String, String> params = queryParamsFetcher.buildQueryParams(url);

            if (params != null) {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon().clearQuery();

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

                uri = builder.build();
                url = uri.toString();
            }
        }

        if (loader != null) {
            loader.load(url, loadSuccessCallback);
        }
    }

    /**
     * Removes the adapter item at args[0]; when that empties the list, closeListener is called so
     * the host can close the pager.
     */
    private ActionCallback getDeleteItemCallback() {
        return new Callback() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    int pos = (int) args[0];
                    adapter.removeItem(pos);

                    if (adapter.getItemCount() == 0 && closeListener != null) {
                        closeListener.call();
                    }
                }
            }
        };
    }

    /**
     * Sets up each item object (history recording, meta, seen cache) and appends it, then 50 ms
     * later on the UI thread resolves targetId and notifies responseListener.
     */
    private void addItems(JSONArray items, JSONObject itemMeta, boolean isHistory) {
        // The pager stays invisible from here until the delayed runnable below makes it visible
        // again, hiding the jump to the target item.
        if (!TextUtils.isEmpty(targetId)) {
            setVisibility(INVISIBLE);
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemObj = (JSONObject) items.opt(i);
            if (itemObj != null) {
                try {
                    final String type = itemObj.optString("ty");

                    String id = itemObj.optString("id");
                    boolean isItemHistory = itemObj.optBoolean("isHistory", false);

                    // Only items from a history batch that are not themselves flagged isHistory,
                    // and are not "dli" items, are copied into pendingEntries.
                    if (type != null && !type.equals("dli") && (isHistory && !isItemHistory)) {
                        recordEntry(id, itemObj);
                    }

                    // An item's own "meta" object wins over the batch meta, and it also becomes
                    // the meta for every later item in the same batch.
                    JSONObject responseObj = itemObj.optJSONObject("meta");
                    if (responseObj != null) {
                        itemMeta = responseObj;
                    }

                    itemObj.put("meta", itemMeta);
                    seenCache.put(id, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even if a JSONException occurred above, so the item is still added,
                // possibly without its meta.
                addTypedItem(itemObj);
            }
        }

        // The 50 ms delay gives the inserts, which insertItem may have posted, time to reach the
        // adapter before the target id is searched.
        DimenUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(targetId)) {
                    int pos = findPositionById(targetId);

                    if (pos >= 0) {
                        scrollToPosition(pos);
                        targetId = null;
                    }

                    // Visibility is restored whether or not the target was found; targetId stays
                    // set if it was not found, so the next batch searches again.
                    setVisibility(VISIBLE);

                    // Activation waits another 500 ms so the k2 result reflects the position
                    // reached by scrollToPosition.
                    DimenUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentPosition = layoutManager.k2();
                            activatePosition(currentPosition);
                        }
                    }, 500);
                }

                // responseListener is called after every batch, with or without a target.
                if (responseListener != null) {
                    responseListener.call();
                }
            }
        }, 50);
    }

    /**
     * Builds a "dli" item carrying the URL, a generated id and the title (possibly null) and sends
     * it through addTypedItem like any fetched item.
     */
    private void sendDeepLinkItem(String title, String url) {
        JSONObject deepLinkJson = new JSONObject();
        try {
            deepLinkJson.put("url", url);
            deepLinkJson.put("ty", "dli");
            deepLinkJson.put("id", DimenUtils.generateId("dli"));
            deepLinkJson.put("title", title);
            addTypedItem(deepLinkJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView rejects adapter changes during layout, so the insert is posted to run after the
     * current layout or animation pass instead.
     */
    private void insertItem(int pos, FeedItem item) {
        if (!isComputingLayout() && !isAnimating()) {
            adapter.insertItem(pos, item);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.insertItem(pos, item);
                }
            });
        }
    }

    /**
     * Always appends at the end of the list.
     */
    public void addItem(FeedItem item) {
        insertItem(adapter.getItemCount(), item);
    }

    /**
     * Converts the "ty" string to a numeric code through DBUtils.TypeCodes.codeMap and appends a
     * FeedItem of that code; unknown types map to -1 and are dropped.
     */
    public void addTypedItem(JSONObject responseObj) {
        String type = responseObj.optString("ty");
        String itemId = responseObj.optString("id");
        int typeValue = -1;

        // The null check avoids unboxing a missing map entry into the int.
        if (DBUtils.TypeCodes.codeMap.get(type) != null) {
            typeValue = DBUtils.TypeCodes.codeMap.get(type);
        }

        switch (typeValue) {
            case 67:
                // Only one loading placeholder is kept in the list
                int pos = getDummyPositionInAdapter();
                FeedItem item = new FeedItem(67, responseObj, itemId);
                // A new type-67 item is dropped whenever one is already present, so runOnDummy and
                // onError each act on a single placeholder.
                if (pos == -1) {
                    addItem(item);
                }

                break;
            case 65:
                addItem(new FeedItem(65, responseObj, itemId));
                break;
            case 74:
                addItem(new FeedItem(74, responseObj, itemId));
                break;
            case 83:
                addItem(new FeedItem(83, responseObj, itemId));
                break;
            case 91:
                addItem(new FeedItem(91, responseObj, itemId));
                break;
            case 112:
                addItem(new FeedItem(112, responseObj, itemId));
                break;
            case 188: {
                addItem(new FeedItem(188, responseObj, itemId));
                break;
            }
            case 196: {
                addItem(new FeedItem(196, responseObj, itemId));
                break;
            }
            case 71: {
                addItem(new FeedItem(71, responseObj, itemId));
                break;
            }
            case 72:
                addItem(new FeedItem(72, responseObj, itemId));
                break;
            case 104:
                addItem(new FeedItem(104, responseObj, itemId));
                break;
            case 105: {
                addItem(new FeedItem(105, responseObj, itemId));
                break;
            }
            case -1:
                // Unknown type: nothing is added
                break;
            // Every other known code is appended with its own code, the same as the explicit cases
            // above.
            default: {
                addItem(new FeedItem(typeValue, responseObj, itemId));
                break;
            }
        }
    }

    /**
     * Supplied by the host to replace the query parameters of each requested URL; returning null
     * keeps the URL's own query.
     */
    public interface QueryParamsFetcher {
        Map<String, String> buildQueryParams(String url);
    }

    /**
     * Linear scan returning the first index whose id equals id, skipping items with null ids, or
     * -1 when none matches.
     */
    private int findPositionById(String id) {
        List<FeedItem> items = adapter.getItems();

        for (int i = 0; i < items.size(); i++) {
            FeedItem feedItem = items.get(i);

            String itemId = feedItem.getId();

            if (itemId != null) {
                if (itemId.equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * existingUrl is parsed as a JSON array of items, not as a URL; entityId and
     * instaPayVideoCallback are not used here.
     */
    public void configure(Bundle savedState, String deepLinkTitle, String existingUrl, String nextUrl, PagerListener pagerListener, String entityId, String targetId, ActionCallback instaPayVideoCallback, int layoutDirection) {
        this.pagerListener = pagerListener;
        this.savedState = savedState;
        this.targetId = targetId;
        this.nextUrl = nextUrl;
        // The layout manager must exist before loadFromJson, whose posted runnables read it.
        setLayoutManagerDirection(layoutDirection);
        loadFromJson(existingUrl, deepLinkTitle, nextUrl);
    }

    /**
     * Empty input or an empty array fetches nextUrl; otherwise the items are shown first and
     * paging continues from nextUrl. Unparseable JSON is only logged, so nothing is loaded.
     */
    private void loadFromJson(String json, String deepLinkTitle, String nextUrl) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                // An empty array also fetches the first page, with the deep-link title.
                if (jsonArray.length() == 0) {
                    fetchPage(deepLinkTitle, nextUrl);
                } else {
                    addItems(jsonArray, null, false);
                    if (targetId == null) {
                        DimenUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentPosition = layoutManager.k2();
                                activatePosition(currentPosition);
                            }
                        });
                    }

                    // Reassigned after addItems, so a first page still starts from the URL given
                    // to configure.
                    this.nextUrl = nextUrl;

                    // A single seeded item triggers the next page immediately, as
                    // loadSuccessCallback does for one-item pages.
                    if (jsonArray.length() == 1) {
                        fetchPage(deepLinkTitle, nextUrl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchPage(deepLinkTitle, nextUrl);
        }
    }

    public void setShowUnseenStoryOnly(boolean b) {
    }

    public void setUiBlock(int uiCode) {
    }

    /**
     * Scans from the end, so the highest matching index is returned; items with null ids never
     * match, and -1 means none.
     */
    public int findLastPositionOfType(int type) {
        List<FeedItem> items = adapter.getItems();

        for (int i = items.size() - 1; i >= 0; i--) {
            final int feedType = items.get(i).getType();
            FeedItem item = items.get(i);
            String fContentId = item.getId();
            if (fContentId != null) {
                if (feedType == type) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void refresh() {
        activatePosition(getCurrentPosition());
    }

    /**
     * Keeps the screen on only while state is true; the view from the N(m) call gets state if it
     * is a StoryCardView, otherwise video playback is switched off.
     */
    public void updatePlayback(boolean state, int m, LinearLayoutManager linearLayoutManager) {
        setKeepScreenOn(state);
        if (linearLayoutManager != null) {
            View view = linearLayoutManager.N(m);
            if (view != null) {
                if (view instanceof StoryCardView) {
                    ((StoryCardView) view).setPlaying(state);
                } else {
                    VideoPlayer.getInstance().setPlaying(false);
                }
            }
        }
    }

    /**
     * Takes the view from layoutManager.N(position); when none is found, only the keep-screen-on
     * flag changes.
     */
    public void activatePosition(final int position) {
        setKeepScreenOn(true);

        if (layoutManager != null) {
            final View viewCurrent = layoutManager.N(position);
            if (viewCurrent != null) {
                if (viewCurrent instanceof StoryCardView) {
                    viewCurrent.post(() -> {
                        // A missing next story takes priority; the no-previous notice is given
                        // only to a StoryFullView when a next story exists.
                        if (!canNavigate(true)) {
                            ((StoryCardView) viewCurrent).onNoNextStory();
                        } else if (!canNavigate(false) && viewCurrent instanceof StoryFullView) {
                            ((StoryCardView) viewCurrent).onNoPreviousStory();
                        }
                        adapter.setCurrentPosition(position);
                    });
                } else {
                    VideoPlayer.getInstance().setPlaying(false);
                }
            }
        }
    }

    /**
     * Queues a copy of the item keyed by its id in pendingEntries; null ids are ignored.
     */
    public void recordEntry(String itemId, JSONObject responseObj) {
        if (itemId == null) {
            return;
        }

        JSONObject timeJSON;
        try {
            // Serializing and reparsing gives a separate object, so the later put of "meta" in
            // addItems does not reach the queued copy.
            timeJSON = new JSONObject(responseObj.toString());
            Pair<String, JSONObject> itemEntry = new Pair(itemId, timeJSON);
            pendingEntries.add(itemEntry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted so it runs after any inserts queued earlier. It removes the last type-67 item,
     * reports its id to loadingFinishListener, and calls callback with the removed index only if
     * that index was 0 or the current position.
     */
    public void runOnDummy(final ActionCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                int pos = getDummyPositionInAdapter();

                if (pos >= 0) {
                    // The removed item's data is cast to JSONObject, so a placeholder must carry
                    // JSON data.
                    JSONObject obj = (JSONObject) adapter.removeItem(pos);
                    if (loadingFinishListener != null && obj != null) {
                        loadingFinishListener.call(obj.optString("id"));
                    }

                    // A placeholder removed elsewhere in the list means the user is not waiting on
                    // it, so nothing is activated.
                    if (pos == 0 || pos == getCurrentPosition()) {
                        if (callback != null) {
                            callback.call(pos);
                        }
                    }
                }
            }
        });
    }

    /**
     * Without a pagerListener, navigation is refused in both directions.
     */
    @Override
    public boolean canNavigate(boolean isNext) {
        return pagerListener != null && pagerListener.canNavigate(isNext);
    }

    @Override
    public void onItemAction(int action, Object obj, JSONObject stat) {
        if (pagerListener != null) {
            pagerListener.onItemAction(action, obj, stat);
        }
    }

    @Override
    public void onItemScroll(int deltaX, int deltaY, boolean isScroll) {
        if (pagerListener != null) {
            pagerListener.onItemScroll(deltaX, deltaY, isScroll);
        }
    }

    @Override
    public void onPageSelected(int position) {
        dispatchPageSelected(position);
    }

    @Override
    public void onSnap(int position) {
        // Repeated snaps to the already current page do not restart playback.
        if (position == currentPosition) {
            return;
        }

        // Video is stopped before activating the new card so the old card's playback does not
        // continue.
        VideoPlayer.getInstance().stop();
        currentPosition = position;
        activatePosition(position);

        if (snapListener != null) {
            snapListener.onSnap(position);
        }

        onPositionChanged();
    }

    // Getters
    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public String getCurrentResponseDets() {
        return currentResponseDets;
    }

    /**
     * The trailing loading placeholder is the last item of type 67.
     */
    public int getDummyPositionInAdapter() {
        return findLastPositionOfType(67);
    }

    public String getMetaString() {
        return metaString;
    }

    public String getNextResponseDets() {
        return nextResponseDets;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // Collected Setters

    public void setAdLoadingFinishListener(ActionCallback adCallback) {
        // These setters forward host callbacks to the adapter under string keys; the adapter
        // resolves them by these exact names.
        adapter.registerCallback("adLoadingCallback", adCallback);
    }

    public void setImageLoadListener(ActionCallback imageLoadListener) {
        adapter.registerCallback("onImageLoad", imageLoadListener);
    }

    public void setLayoutManagerDirection(int layoutDirection) {
        // Each call builds a new layout manager and attaches a new SnapAttacher that reports snaps
        // to this pager's onSnap.
        layoutManager = new CustomLinearLayoutManager(getContext(), layoutDirection, false);
        layoutManager.K1(true);
        layoutManager.N2(2);

        setLayoutManager(layoutManager);
        setHasFixedSize(true);

        SnapAttacher mSnapHelper = new SnapAttacher(Gravity.END, true, this);
        mSnapHelper.attachTo(this);
    }

    public void setLikeListener(ActionCallback callback) {
        adapter.registerCallback("likeStoryCallback", callback);
    }

    public void setLoadingFinishListener(ActionCallback loadingFinishListener) {
        this.loadingFinishListener = loadingFinishListener;
    }

    /**
     * Replaces any earlier listener; only one is notified.
     */
    public void setOnResponseListener(Callback responseListener) {
        this.responseListener = responseListener;
    }

    public void setOnScrollCallback(Callback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setProgressListener(ActionCallback progressListener) {
        adapter.registerCallback("onProgress", progressListener);
    }

    public void setQueryParamsFetcher(RecyclePager.QueryParamsFetcher fetcher) {
        this.queryParamsFetcher = fetcher;
    }

    public void setSnapListener(SnapListener listener) {
        this.snapListener = listener;
    }

    public void setStorySeenEventListener(ActionCallback storySeenEventListener) {
        adapter.registerCallback("on_story_seen", storySeenEventListener);
    }

    /**
     * Called while scrolling is in progress and the k2 result is above 0.
     */
    private Callback scrollCallback;
}
