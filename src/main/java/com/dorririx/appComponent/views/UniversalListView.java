/*
 * Turns a ListView into a paged list whose UniversalListAdapter is picked from XML attributes and
 * which can carry one shared footer holding a progress bar and a no-internet view. Loading goes
 * through loadData, which resets the footer to its progress state and passes the adapter several
 * callbacks that later detach the footer, restore it or switch it to the no-internet state with a
 * retry hook. setParentFragment and setUniversalPagerGoToItemCallBack are read only inside
 * loadData, so they must be set before a load to have effect. Scroll listeners are fanned out
 * through ScrollListenerBroadcaster, so each setOnScrollListener call adds a listener instead of
 * replacing the last one.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorririx.appComponent.adapters.UniversalListAdapter;
import com.dorririx.appComponent.model.ListRequestParams;
import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.core.views.NoInternetUnitView;
import com.dorririx.core.views.ProgressBarUnitView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import resource.ResourceProvider;
import response.Callback;

public class UniversalListView extends ListView {

    String parentFragment = null;
    private boolean loadingEnabled = true;
    /**
     * Read only when loadData hands it to the adapter, so a value set after a load reaches only
     * later loads.
     */
    BasicCallBack pagerGoToItemCallBack;
    private ScrollListenerBroadcaster scrollListenerBroadcaster;

    //Footer
    View footerView;

    /**
     * Children of footerView; they stay null when no footer has been inflated, and showFooter
     * looks them up again.
     */
    NoInternetUnitView noInternetView;
    ProgressBarUnitView progressBarView;

    //Adapter, Context
    UniversalListAdapter adapter;
    Context context;

    private BasicCallBack scrollCallBack;
    /**
     * Field initializers run right after the super constructor returns, so this is ready before
     * the constructor body uses it for the cache colour hint.
     */
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();

    public UniversalListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setCacheColorHint(resourceProvider.getColor(R.color.chacheHint));
        TypedArray a = context.obtainStyledAttributes(attrs, com.dorririx.appComponent.R.styleable.UniversalListView, 0, 0);

        boolean addLoader = a.getBoolean(com.dorririx.appComponent.R.styleable.UniversalListView_toAddLoader, true);
        // A non-zero divider count picks the two-argument adapter constructor; the default 0 picks
        // the plain one.
        int itemsToAddDivider = a.getInt(com.dorririx.appComponent.R.styleable.UniversalListView_addCustomDivider, 0);
        a.recycle();
        if (itemsToAddDivider != 0) {
            adapter = new UniversalListAdapter(this.context, itemsToAddDivider);
        } else {
            adapter = new UniversalListAdapter(this.context);
        }
        // The footer starts in its loading state, with progress shown and no-internet hidden, and
        // is added before setAdapter, which older ListView versions require.
        if (getFooterViewsCount() == 0 && addLoader) {
            if (footerView == null) {
                footerView = inflater.inflate(com.dorririx.core.R.layout.footer_combined, null);
            }
            noInternetView = (NoInternetUnitView) footerView.findViewById(com.dorririx.core.R.id.nointernet_unitview_footer);
            progressBarView = (ProgressBarUnitView) footerView.findViewById(com.dorririx.core.R.id.progress_unit_view_footer);
            progressBarView.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            addFooterView(footerView);
        }
        setAdapter(adapter);

        // Goes through the overridden setOnScrollListener, so this listener joins the broadcaster.
        // scrollCallBack is read when each event fires, so a callback set later with
        // setScrollCallBack still gets scroll state changes.
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollCallBack != null) {
                    scrollCallBack.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    public void resetAdapter() {
        adapter.reset();
    }

    /**
     * Loads a page of 10 items with no processors, no request params and no completion callback.
     */
    public void loadWithDefaultSize(String url) {
        loadPage(url, 10, null);
    }

    public void loadPage(String url, int size, List<JSONObject> processors) {
        loadData(url, size, processors, null, null);
    }

    public void loadData(String url, int size, List<JSONObject> processors, ListRequestParams params, final BasicCallBack backRunnable) {
        // Given to the adapter as its error path: a SUCCESS with a non-null object, which must be
        // a BasicCallBack, switches the footer to the no-internet view and uses that object as the
        // retry action.
        BasicCallBack showErrorBack = new BasicCallBack() {

            @Override
            public void onCallBack(CallBackSuccessCode statusCode, Object object) {
                if (statusCode == CallBackSuccessCode.SUCCESS) {
                    if (object != null) {
                        showFooterWithCallback((BasicCallBack) object);
                    }
                }
            }
        };

        adapter.setRequestParams(params);
        // Puts the footer back into its progress state before each request, re-attaching it if a
        // previous load removed it.
        getNormalFooterBack();


        // On SUCCESS it detaches the footer from the list, if one exists and is attached; the
        // adapter decides when this runs.
        BasicCallBack callback = new BasicCallBack() {

            @Override
            public void onCallBack(CallBackSuccessCode statusCode, Object object) {
                if (statusCode == CallBackSuccessCode.SUCCESS) {
                    if (UniversalListView.this.footerView != null && getFooterViewsCount() != 0) {
                        removeFooterView(footerView);
                    }
                }
            }
        };

        // Re-attaches the footer in its progress state on SUCCESS, but only when it was detached,
        // so repeated calls do not add it twice.
        BasicCallBack showFooterRunnable = new BasicCallBack() {

            @Override
            public void onCallBack(CallBackSuccessCode statusCode, Object object) {
                if (statusCode == CallBackSuccessCode.SUCCESS) {
                    if (UniversalListView.this.footerView != null) {
                        if (getFooterViewsCount() <= 0)
                            getNormalFooterBack();
                    }
                }
            }
        };
        // Installs the empty-result handler again on every load, routing the adapter's Boolean
        // result to showFooter.
        setOnEmptyResult(adapter); // Basic Empty result handler

        // A null or empty parentFragment is not forwarded, so the adapter keeps whatever value it
        // already had.
        if (parentFragment != null && !"".equals(parentFragment)) {
            adapter.setParentFragment(parentFragment);
        }
        adapter.setListView(this);
        adapter.load(url, size, processors, callback, showErrorBack, backRunnable, pagerGoToItemCallBack, showFooterRunnable);
    }


    /**
     * Passes -1 as the size and no completion callback, leaving the page size to the adapter and
     * params.
     */
    public void loadWithParams(String action, ListRequestParams params, List<JSONObject> processors) {
        loadData(action, -1, processors, params, null);
    }

    /**
     * Keeps the footer attached, re-adding it if needed, but hides its container and both children
     * so it takes no visible space. This assumes footerView was created, either in the constructor
     * or by showFooter.
     */
    public void hideFooter() {
        LinearLayout ll = (LinearLayout) footerView.findViewById(com.dorririx.core.R.id.footer_linear_layout);
        if (getFooterViewsCount() <= 0) {
            addFooterView(footerView);
        }
        ll.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);
        noInternetView.setVisibility(View.GONE);
    }

    public UniversalListAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Restores the loading state: container and progress visible, no-internet hidden, footer
     * re-attached if a load detached it. It returns at once when no footer was ever inflated,
     * which happens when toAddLoader is false and showFooter was never called.
     */
    public void getNormalFooterBack() {
        if (footerView==null){
            return;
        }
        LinearLayout ll = (LinearLayout) footerView.findViewById(com.dorririx.core.R.id.footer_linear_layout);
        ll.setVisibility(View.VISIBLE);
        if (getFooterViewsCount() > 0) {
            noInternetView.setVisibility(View.GONE);
        } else {
            addFooterView(footerView);
            noInternetView.setVisibility(View.GONE);
        }
        progressBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Does the same steps as getNormalFooterBack but has no early return, so footerView and its
     * children must already exist.
     */
    public void getNormalFooterBackProgress() {
        LinearLayout ll = (LinearLayout) footerView.findViewById(com.dorririx.core.R.id.footer_linear_layout);
        ll.setVisibility(View.VISIBLE);
        if (getFooterViewsCount() > 0) {
            noInternetView.setVisibility(View.GONE);
        } else {
            addFooterView(footerView);
            noInternetView.setVisibility(View.GONE);
        }
        progressBarView.setVisibility(View.VISIBLE);
    }

    public String getParentFragment() {
        return parentFragment;
    }

    /**
     * Makes the protected scroll offset computation from View callable from outside.
     */
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public void setAdapterCallback(BasicCallBack callback) {
        adapter.setCallBack(callback);
    }

    /**
     * Inflates and attaches the footer on demand, so it works even when the constructor skipped
     * the loader. With true it shows the container but hides both the progress bar and the
     * no-internet view. With false it only makes sure the footer is attached and leaves visibility
     * as it was. The Boolean is unboxed, so null throws.
     */
    public void showFooter(Boolean show) {
        LinearLayout ll = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (footerView == null) {
            footerView = inflater.inflate(com.dorririx.core.R.layout.footer_combined, null);
        }
        noInternetView = (NoInternetUnitView) footerView.findViewById(com.dorririx.core.R.id.nointernet_unitview_footer);
        progressBarView = (ProgressBarUnitView) footerView.findViewById(com.dorririx.core.R.id.progress_unit_view_footer);
        ll = (LinearLayout) footerView.findViewById(com.dorririx.core.R.id.footer_linear_layout);
        if (getFooterViewsCount() <= 0) {
            addFooterView(footerView);
        }
        if (show) {
            footerView.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            progressBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the footer to its no-internet state: the progress bar is hidden and the no-internet
     * view is shown with two callbacks, the caller's retry action and one that brings the progress
     * footer back on SUCCESS.
     */
    public void showFooterWithCallback(final BasicCallBack callback) {
        if (this.footerView == null){
            return;
        }
        LinearLayout ll = (LinearLayout) footerView.findViewById(com.dorririx.core.R.id.footer_linear_layout);
        ll.setVisibility(View.VISIBLE);
        if (getFooterViewsCount() > 0) {
            progressBarView.setVisibility(View.GONE);
        } else {
            addFooterView(footerView);
            progressBarView.setVisibility(View.GONE);
        }

        final BasicCallBack normalFooterBack = new BasicCallBack() {

            @Override
            public void onCallBack(CallBackSuccessCode statusCode, Object object) {
                if (statusCode == CallBackSuccessCode.SUCCESS) {
                    getNormalFooterBack();
                }
            }
        };
        noInternetView.setCallBacks(callback, normalFooterBack);
        noInternetView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the footer and then asks the adapter to reset its loading state, so a later load
     * starts over.
     */
    public void resetFooter() {
        hideFooter();
        adapter.resetLoadState();
    }

    /**
     * Focus is cleared first and the scroll is posted so it runs after pending layout. The smooth
     * scroll starts the motion, and setSelection then jumps to the exact row.
     */
    public void scrollToItem(final int position) {
        clearFocus();
        post(new Runnable() {
            @Override
            public void run() {
                UniversalListView.this.smoothScrollToPosition(position);
                setSelection(position);
            }
        });
    }

    public void setEmptyResultCallback(BasicCallBack callback) {
        adapter.setEmptyResultCallback(callback);
    }

    /**
     * Adds a listener without replacing others, because setOnScrollListener is overridden. It
     * reports only changes: with one header, firstVisibleItem 0 or 1 sends true once, and moving
     * to 2 sends false. Each call adds another listener with its own state, which starts at false,
     * so the first scroll event near the top reports true.
     */
    public void setFirstItemVisibilityCallBack(final BasicCallBack callback) {

        setOnScrollListener(new AbsListView.OnScrollListener() {
            Boolean isVisible = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (firstVisibleItem <= getHeaderViewsCount() && !isVisible) {
                    isVisible = true;
                    if (callback != null) {
                        callback.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, isVisible);
                    }
                } else if (firstVisibleItem > getHeaderViewsCount() && isVisible) {
                    isVisible = false;
                    if (callback != null) {
                        callback.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, isVisible);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

    }

    /**
     * The adapter's empty-check result must be a Boolean, because it is cast and passed to
     * showFooter; a null object is ignored.
     */
    public void setOnEmptyResult(UniversalListAdapter adapter) {
        BasicCallBack emptyCheckBack = new BasicCallBack() {

            @Override
            public void onCallBack(CallBackSuccessCode statusCode, Object object) {
                if (statusCode == CallBackSuccessCode.SUCCESS) {
                    if (object != null) {
                        showFooter((Boolean) object);
                    }
                }
            }
        };

        adapter.setEmptyCheckCallBack(emptyCheckBack);
    }

    public void setOnItemClickedCallback(BasicCallBack callback) {
        adapter.setOnItemClickedCallback(callback);
    }

    public void setOnResultCallBack(BasicCallBack callBack) {
        if (adapter != null) {
            adapter.setOnResultCallBack(callBack);
        }
    }

    public void setOnResultReceiveCallBack(BasicCallBack callback) {
        adapter.setOnResultReceiveCallBack(callback);
    }

    /**
     * Null listeners are dropped by addListener. Listeners are only ever added, so each one stays
     * registered for the life of the view.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Lazily add ScrollListenerBroadcaster as our actual OnScrollListener so we can broadcast
        // multiple listeners.
        if (scrollListenerBroadcaster == null) {
            scrollListenerBroadcaster = new ScrollListenerBroadcaster();
            super.setOnScrollListener(scrollListenerBroadcaster);
        }
        scrollListenerBroadcaster.addListener(l);
    }

    public void setParentFragment(String action) {
        parentFragment = action;
    }

    public void setResponseCallBack(Callback postCallBack) {
        adapter.setResponseCallBack(postCallBack);
    }

    public void setScrollCallBack(BasicCallBack callback) {
        scrollCallBack = callback;
    }

    public void setUniversalPagerGoToItemCallBack(BasicCallBack callback) {
        this.pagerGoToItemCallBack = callback;
    }

    /**
     * Forwards every scroll event to each registered listener. It is a HashSet, so adding the same
     * instance again has no effect and the calling order is not fixed.
     */
    private static class ScrollListenerBroadcaster implements AbsListView.OnScrollListener {

        private final Set<AbsListView.OnScrollListener> listeners;

        public ScrollListenerBroadcaster() {
            listeners = new HashSet<AbsListView.OnScrollListener>();
        }

        public void addListener(AbsListView.OnScrollListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            for (AbsListView.OnScrollListener listener : listeners) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            for (AbsListView.OnScrollListener listener : listeners) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }
    }
}
