/*
 * Shows a grid of JSON blocks, either from a JSON array passed in the arguments or by reloading
 * from a URL, with a debounced text search against a search endpoint. onCreate reads the
 * arguments. onViewCreated turns the URL's query parameters into the title, eid, column count and
 * search endpoint, then builds or reuses the adapter and fills it. The adapter's after-fill
 * callback records the paging URL and a copy of the items. The click listener forwards that URL
 * when it opens another screen, and search restores that state when the query is cleared or too
 * short. Keystrokes cancel any running search, and a 500 ms timer then runs search on the UI
 * thread. SearchTask fetches results in the background and swaps them into the adapter, and while
 * the fragment is resumed it also removes blocks named by item-removal events.
 */
package com.dorririx.homeImpl.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.events2.AnalyticsEvent;
import app.events2.EventManager;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.util.BaseAsyncTask;
import com.dorririx.core.views.OurActionBar;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.core.views.UniversalRecyclerViewNew;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.util.NavigationHelper;
import com.dorririx.homeImpl.util.ResponseCodeMap;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.common.network.NetworkClient;
import eventlog.EventCache;
import resource.ResourceProvider;
import callbacks.EventCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRecycleViewFragment extends BaseFragment implements TextWatcher,
        EventManager.EventObserver {

    private UniversalRecyclerViewNew recyclerView;
    private ProgressBar progressBar;
    private OurActionBar actionBar;
    private RelativeLayout searchFrame;
    private TextView searchText;
    private IconUnitView clearButton;
    private TextView noResultText;

    /**
     * url comes from the "url" argument, listUrl is the paging URL last reported by the adapter's
     * after-fill callback, and initialListJson is the raw JSON array string stored under
     * initialListKey.
     */
    private String url, listUrl, initialListJson, title, eid;
    /**
     * Set only when the url's "tag" query parameter is "following" or "followers"; otherwise it
     * stays null.
     */
    private String searchUrl;
    /**
     * Grid column count taken from the "span" query parameter, defaulting to 1; it is also the
     * span that full-row items use.
     */
    private int spanCount = 1;
    /**
     * True only between creating a new adapter and filling it, so a recreated view that reuses the
     * existing adapter does not reload it.
     */
    private boolean adapterCreated = false;
    /**
     * Copy of the list last reported by the adapter's after-fill callback; search and the clear
     * button reload it to undo search results.
     */
    private List<JSONObject> items;

    /**
     * Most recently started search; keystrokes, short queries and the clear button cancel it.
     */
    private SearchTask searchTask;
    private Timer searchTimer;
    /**
     * Last query passed to search, used to skip a repeated identical query.
     */
    private String lastQuery;
    /**
     * Blocks parsed from initialListJson; stays null when that string is absent, empty or not
     * valid JSON.
     */
    private List<JSONObject> initialBlocks;

    private ResourceProvider dataSource = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    /**
     * Argument key under which callers pass the initial JSON array string.
     */
    public static String initialListKey = "initial_list";
    private UniversalRecyclerView.UniversalAdapter adapter;

    /**
     * Installed as the adapter's after-fill callback in onViewCreated and removed in
     * onDestroyView.
     */
    EventCallbacks adapterListener = new EventCallbacks() {

        @Override
        public void notifyFirst(Object... objects) {
            // Clearing listUrl makes later restores and forwarded bundles carry no paging URL.
            listUrl = null;
        }

        @Override
        public void notifySecond(Object... objects) {
            // objects[0] is the filled list and objects[1] the paging URL; the list is copied into
            // a new ArrayList, so later changes to the adapter's list do not alter the restore
            // list.
            listUrl = (String) objects[1];
            items = new ArrayList<>(((List<JSONObject>) objects[0]));

            int i = adapter.indexOfType("dldr");
            if(i > 0 && i < adapter.getItemCount()) {
                JSONObject dldr = adapter.getItemsList().get(i);
            }
        }
    };


    /**
     * Registered on the adapter under "onItemClick".
     */
    EventCallbacks itemClickListener = new EventCallbacks() {

        @Override
        public void notifyFirst(Object... objects) {
        }

        @Override
        public void notifySecond(Object... objects) {
            // The adapter passes the action, the initial eid and the target eid, in that order.
            String action = (String) objects[0];
            String initialEid = (String) objects[1];
            String eid = (String) objects[2];
            // Only actions that are keys of ResponseCodeMap.codeMap open a new screen; any other
            // action is ignored.
            if(ResponseCodeMap.codeMap.containsKey(action)) {
                // List.toString on JSONObject elements yields JSON array text, so the next screen
                // receives the current blocks as a JSON string.
                String initialBlocks = adapter.getItemsList().toString();

                Bundle bundle = new Bundle();
                bundle.putString("url", listUrl);
                bundle.putString("initialEid", initialEid);
                bundle.putString("initialBlocks", initialBlocks);
                bundle.putString("tag", title);
                bundle.putString("eid", eid);

                NavigationHelper.openWithBundle(getContext(), bundle);
            }

        }
    };

    /**
     * Reloads from url, starting with whatever the adapter already holds; the flags true and false
     * match every other reloadWith call here.
     */
    private void loadInitialItems() {
        List<JSONObject> items = adapter.getItemsList();
        adapter.reloadWith(url, items, true, false);
    }

    /**
     * Posts to the main thread because SearchTask calls this from doInBackground.
     */
    private void showNoResults() {
        BackgroundExecutor.postToMain(
                new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * A null array gives an empty list, and an element that is not an object becomes a null entry
     * because optJSONObject returns null.
     */
    private ArrayList<JSONObject> toJsonObjectList(JSONArray jsonArray) {
        ArrayList<JSONObject> objects = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                objects.add(jsonArray.optJSONObject(i));
            }
        }
        return objects;
    }

    public static CustomRecycleViewFragment newInstance(Bundle data) {
        CustomRecycleViewFragment f = new CustomRecycleViewFragment();
        f.setArguments(data);
        return f;
    }

    /**
     * When title is empty, the "CustomRecycleView" name set in onCreate is kept.
     */
    private void applyFragmentName(Context context) {
        if (!TextUtils.isEmpty(title)) {
            fragmentName = title;
        }
    }

    /**
     * Debounce: each edit cancels the pending timer and schedules a new one 500 ms later. If "a",
     * "ab" and "abc" are typed within 500 ms, only one search, for "abc", runs.
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
        }

        if (searchTimer != null) {
            searchTimer.cancel();
        }

        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The text is read when the timer fires, not when the edit happened, and it is
                // trimmed.
                final String query = editable.toString().trim();

                // TimerTask runs on the timer's own thread, so the search hops to the UI thread
                // and runs only if the fragment is still added.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                search(query);
                            }
                        }
                    });
                }
            }
        }, 500);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * On ITEM_REMOVED with a non-empty String id, the adapter is rebuilt without the blocks whose
     * "id" matches, then reloaded from url; the method always returns false.
     */
    @Override
    public boolean didReceivedEvent(int id, Object... args) {

        if (id == AnalyticsEvent.ITEM_REMOVED) {
            String eid = null;
            if (args != null && args.length > 0 && args[0] instanceof String) {
                eid = (String) args[0];

                if (!TextUtils.isEmpty(eid)) {
                    List<JSONObject> items = adapter.getItemsList();
                    List<JSONObject> updateItems = new ArrayList<>();
                    if (items != null && items.size() > 0) {
                        for (JSONObject object : items) {
                            // Blocks without "id" yield "" from optString and are kept, because
                            // eid is non-empty here.
                            if (!(object.optString("id").equals(eid))) {
                                updateItems.add(object);
                            }
                        }
                    }
                    adapter.reloadWith(url, updateItems, true, false);
                }
            }
        }

        return false;
    }


    /**
     * Runs one network request for its query off the main thread; results or the no-results view
     * are posted to the main thread, and onPostExecute hides the progress bar.
     */
    private class SearchTask extends BaseAsyncTask {
        String query;

        private NetworkClient networkClient = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getNetworkClient();

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected Void doInBackground(String... params) {

            // Appends "q=" plus the raw query to searchUrl, so "abc" against the followers
            // endpoint asks for q=abc together with any uid added in onViewCreated.
            String url = FileUtils3.appendQuery(searchUrl, "q=" + query);
            String response = networkClient.getStringSync(url, null, null, false);

            // A null or empty response shows the no-results view without parsing.
            if (TextUtils.isEmpty(response)) {
                showNoResults();
                return null;

            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject responseData = jsonObject.optJSONObject("data");

                if (responseData != null) {
                    JSONObject details = responseData.optJSONObject("det");
                    final JSONArray results = responseData.optJSONArray("blocks");

                    // Results appear only when "data" holds both a "det" object and a non-empty
                    // "blocks" array; "det" is saved to EventCache before the reload is posted.
                    if (details != null && results != null && results.length() != 0) {
                        EventCache.getInstance().saveBulk(details);

                        BackgroundExecutor.postToMain(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        noResultText.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // A null URL is passed, so search results are not paged.
                                        adapter.reloadWith(null, toJsonObjectList(results), true, false);
                                    }
                                });


                    } else {
                        showNoResults();

                    }

                } else {
                    showNoResults();
                }
            } catch (JSONException e) {

                e.printStackTrace();
                showNoResults();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the view changes if the fragment was detached before the task started.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A query equal to the previous one is ignored. Three or more characters start a new
     * SearchTask, while shorter or empty queries cancel the running one and restore the saved
     * items and paging URL; for example, "ab" restores the list and "abc" searches.
     */
    public void search(String query) {

        if (lastQuery == null) {
            lastQuery = query;
        } else if (lastQuery.equals(query)) {
            return;
        } else {
            lastQuery = query;
        }

        if (!"".equals(query) && query.length() > 2) {
            searchTask = new SearchTask(query);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  // works parallel to other
        } else {
            if (searchTask != null) {
                searchTask.cancelTask();
            }
            // The restore touches views, so it runs only while the fragment is added and has a
            // view.
            if (isAdded() && getView() != null) {
                noResultText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.reloadWith(listUrl, items, true, false);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "CustomRecycleView";

        // Argument keys are "url", initialListKey, "title" and "eid"; without arguments all four
        // stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            initialListJson = bundle.getString(initialListKey);
            this.title = bundle.getString("title");
            this.eid = bundle.getString("eid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_recycleview_fragment, container, false);
    }

    /**
     * Detaches the adapter and both callbacks from the dying view; the adapter field survives, so
     * a recreated view reuses it without refilling.
     */
    @Override
    public void onDestroyView() {
        recyclerView.setUniversalAdapter(null);
        adapter.setAfterFillCallback2(null);
        adapter.unregisterEventCallback("onItemClick");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is registered only between onResume and onPause, so removals are not
        // applied while paused.
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.ITEM_REMOVED);

    }

    @Override
    public void onResume() {
        super.onResume();
        applyFragmentName(getContext());

        EventManager.getInstance().addObserver(this, AnalyticsEvent.ITEM_REMOVED);
    }

    /**
     * Every keystroke cancels an in-flight search before the debounce timer issues the next one.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchTask != null) {
            searchTask.cancelTask();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycle_view);
        actionBar = view.findViewById(R.id.ibfActionBar);
        searchText = view.findViewById(R.id.search_tv);
        noResultText = view.findViewById(R.id.no_result_found);
        progressBar = view.findViewById(R.id.progressBar);
        clearButton = view.findViewById(R.id.cross);
        searchFrame = view.findViewById(R.id.search_frame);
        searchText.addTextChangedListener(this);

        GradientDrawable searchDrawable = DrawableUtils.createRoundedDrawable(dataSource.getColor(com.dorririx.common.R.color.background_color),
                DisplayUtils.dpToPxCeil(5.0f), 0, 0);
        searchText.setBackground(searchDrawable);

        // Values from the URL replace the title and eid arguments, and become null when the
        // parameter is absent.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            title = uri.getQueryParameter("title");
            eid = uri.getQueryParameter("eid");

            String spanValue = uri.getQueryParameter("span");
            if (spanValue != null) {
                spanCount = Integer.parseInt(spanValue);
            } else {
                spanCount = 1;
            }
            String tag = uri.getQueryParameter("tag");
            if (tag != null) {
                if (tag.equals("following")) {
                    searchUrl = "/v5/search/following";
                    if (!TextUtils.isEmpty(eid)) {
                        // The uid filter is added only when eid is non-empty.
                        searchUrl = FileUtils3.appendQuery(searchUrl, "uid=" + eid);
                    }
                } else if (tag.equals("followers")) {
                    searchUrl = "/v5/search/followers";
                    if (!TextUtils.isEmpty(eid)) {
                        searchUrl = FileUtils3.appendQuery(searchUrl, "uid=" + eid);
                    }
                }
            }
        }

        // initialBlocks is filled only from a non-empty array; a parse error is printed and leaves
        // it null, which falls back to loading from url.
        if (initialListJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(initialListJson);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (initialBlocks == null) {
                            initialBlocks = new ArrayList<>();
                        }
                        initialBlocks.add((JSONObject) jsonArray.opt(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitle(title);
        actionBar.setPrimaryIcon(com.dorririx.common.R.string.back_button);
        actionBar.setActionBarListener(new OurActionBar.ActionBarListener() {
            @Override
            public void onPrimaryClick() {
                closeFragment();
            }

            @Override
            public void onSecondaryClick() {
            }
        });
        actionBar.setForceTextColor(com.dorririx.common.R.color.white);
        actionBar.setForceBackground(com.dorririx.common.R.color.app_startup_bottom);

        // The search frame stays hidden in both cases
        if (TextUtils.isEmpty(searchUrl)) {
            searchFrame.setVisibility(View.GONE);
        } else {
            searchFrame.setVisibility(View.GONE);
            searchTimer = new Timer();
        }
        // Most items take one column; the span lookup below gives some view types a full row of
        // spanCount columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // view type 8 takes the whole row
                if (viewType != 8) {
                    return 1;
                }
                return spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The adapter outlives the view, so it is created only on the first onViewCreated.
        if (adapter == null) {
            adapter = new UniversalRecyclerView.UniversalAdapter(EventCache.getInstance(), true, true);
            adapterCreated = true;
        }
        adapter.setAutoNextPageLoading2(true);
        adapter.setAfterFillCallback2(adapterListener);
        adapter.registerEventCallback("onItemClick", itemClickListener);
        recyclerView.setUniversalAdapter(adapter);


        // Passed blocks take priority over the URL; if neither exists, the new adapter stays
        // empty.
        if (adapterCreated) {
            adapterCreated = false;
            if (initialBlocks != null) {
                adapter.reloadWith(null, initialBlocks, true, false);
            } else if (!TextUtils.isEmpty(url)) {
                loadInitialItems();
            }
        }

        // Clearing cancels any search, empties the field and restores the saved items and paging
        // URL.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchTask != null) {
                    searchTask.cancelTask();
                }
                if (isAdded() && getView() != null) {
                    searchText.setText("");
                    clearButton.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.reloadWith(listUrl, items, true, false);
                }
            }
        });
    }
}
