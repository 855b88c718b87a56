/*
 * A ListView that creates and owns its UniversalListAdapter, passes loading requests to it, and
 * manages one footer view. The footer switches between a progress bar, a no-internet view and a
 * hidden state. loadItems gives the adapter callbacks that remove the footer, restore it or swap
 * it to the no-internet view, so the footer follows the results the adapter reports. Every scroll
 * listener, including the one set in the constructor, goes through a single dispatcher, so later
 * listeners are added alongside earlier ones instead of replacing them. setParentFragment and
 * setUniversalPagerGoToItemCallBack are read when loadItems runs, so they must be called before
 * it.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.common.adapters.UniversalListAdapter;

import com.dorririx.ads.R;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.views.NoInternetUnitView;
import com.dorririx.core.views.ProgressBarUnitView;
import com.dorririx.model.ParentEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * A list view bound to a {@link UniversalListAdapter}, with a shared footer
 * for the loading and no-internet states.
 */
public class UniversalListView extends ListView {

    /**
     * Passed to the adapter by loadItems only when it is neither null nor empty.
     */
    String parentFragment = null;
    /**
     * Forwarded to the adapter on each loadItems call and set through
     * setUniversalPagerGoToItemCallBack.
     */
    BasicCallBack goToItemCallBack;
    UniversalListAdapter adapter;
    Context context;
    /**
     * Inflated once and reused. The footer methods re-add it when it has been removed, and most of
     * them return early while it is null.
     */
    View footerView;
    ProgressBarUnitView progressBarView;
    NoInternetUnitView noInternetView;
    private ScrollListenerDispatcher scrollListeners;
    /**
     * Called with the AbsListView by the constructor's listener whenever the scroll state changes.
     */
    private BasicCallBack scrollCallBack;

    public UniversalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setCacheColorHint(getResources().getColor(R.color.chacheHint));
        // Only two of the styled values read here are used: the boolean at index 6 (default true)
        // decides whether a footer is built, and a non-zero int at index 1 (default 0) is passed
        // to the adapter constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, com.dorririx.android.R.styleable.UniversalListView, 0, 0);

        a.getInt(4, 0);
        boolean hasHeaderFooter = a.getBoolean(6, true);
        int columns = a.getInt(1, 0);
        a.getBoolean(3, false);
        a.recycle();

        // A zero value selects the adapter's single-argument constructor.
        if (columns != 0) {
            adapter = new UniversalListAdapter(context, columns);
        } else {
            adapter = new UniversalListAdapter(context);
        }

        // The footer starts in its loading state, with the progress bar shown and the no-internet
        // view gone. It is added before setAdapter is called.
        if (getFooterViewsCount() == 0 && hasHeaderFooter) {
            if (footerView == null) {
                footerView = inflater.inflate(R.layout.footer_combined, null);
            }
            noInternetView = (NoInternetUnitView) footerView.findViewById(R.id.nointernet_unitview_footer);
            progressBarView = (ProgressBarUnitView) footerView.findViewById(R.id.progress_unit_view_footer);
            progressBarView.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            addFooterView(footerView);
        }

        setAdapter(adapter);

        // This listener only reports scroll state changes to scrollCallBack. It goes through the
        // overridden setOnScrollListener, so it stays registered after other listeners are set.
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollCallBack != null) {
                    scrollCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, view);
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
        // From Lollipop on, the header is added unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.addHeaderView(v);
        } else {
            try {
                // On older releases, a view without list layout params first gets full-width,
                // wrap-content ones. Any exception is printed and swallowed, and in that case the
                // header is not added.
                if (!(v.getLayoutParams() instanceof LayoutParams)) {
                    v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                super.addHeaderView(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetAdapter() {
        adapter.reset();
    }

    /**
     * Passes 10 as the page number, with no params, parent or widget-click callback.
     */
    public void loadData(String urlString) {
        loadItems(urlString, 10, null, null, null);
    }

    public void loadPage(String urlString, int pageNo, List<JSONObject> params) {
        loadItems(urlString, pageNo, params, null, null);
    }

    /**
     * Each call builds fresh callbacks, puts the footer back in its loading state, and hands
     * everything to adapter.load. showFooterBackOnFailure expects the adapter to report a
     * BasicCallBack as its result, which becomes the no-internet view's callback; a null result
     * leaves the footer unchanged.
     */
    public void loadItems(String urlString, int pageNo, List<JSONObject> params, ParentEntity parent, BasicCallBack widgetClickCallBack) {
        BasicCallBack showFooterBackOnFailure = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode s, Object result) {
                if (s == CallBackSuccessCode.SUCCESS && result != null) {
                    showLoadingFooter((BasicCallBack) result);
                }
            }
        };

        adapter.setParent(parent);
        getNormalFooterBack();

        BasicCallBack hideFooterCb = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode s, Object result) {
                // On success, removes the footer from the list entirely; the count check keeps it
                // from being removed twice.
                if (s == CallBackSuccessCode.SUCCESS && footerView != null && getFooterViewsCount() != 0) {
                    removeFooterView(footerView);
                }
            }
        };

        BasicCallBack emptyResultCallBack = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode s, Object result) {
                if (s == CallBackSuccessCode.SUCCESS) {
                    // Re-adds the loading footer only when it has been removed, so an attached
                    // footer keeps its current state.
                    if (footerView != null && getFooterViewsCount() <= 0) {
                        getNormalFooterBack();
                    }
                }
            }
        };

        // Registers the footer-state callback again on every load so the adapter can reach
        // updateFooterState.
        setOnEmptyResult(adapter);

        if (parentFragment != null && !"".equals(parentFragment)) {
            adapter.setParentFragment(parentFragment);
        }

        adapter.setListView(this);
        adapter.load(urlString, pageNo, params,
                hideFooterCb, showFooterBackOnFailure,
                widgetClickCallBack, goToItemCallBack, emptyResultCallBack);
    }

    public void loadItemsWithParams(String urlString, ParentEntity parent, List<JSONObject> params) {
        // Passes -1 as the page number and no widget-click callback.
        loadItems(urlString, -1, params, parent, null);
    }

    /**
     * Does nothing when no footer was ever inflated. Otherwise the footer stays attached while its
     * content is hidden, so getNormalFooterBack can show it again without re-adding it.
     */
    public void hideFooterProgress() {
        if (footerView == null) {
            return;
        }
        LinearLayout footerLayout = (LinearLayout) footerView.findViewById(R.id.footer_linear_layout);
        if (getFooterViewsCount() <= 0) {
            addFooterView(footerView);
        }
        footerLayout.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);
        noInternetView.setVisibility(View.GONE);
    }

    public UniversalListAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Shows the footer with its progress bar and hides the no-internet view, re-adding the footer
     * if it was removed. Does nothing when no footer exists.
     */
    public void getNormalFooterBack() {
        if (footerView == null) {
            return;
        }
        LinearLayout footerLayout = (LinearLayout) footerView.findViewById(R.id.footer_linear_layout);
        footerLayout.setVisibility(View.VISIBLE);
        if (getFooterViewsCount() > 0) {
            noInternetView.setVisibility(View.GONE);
        } else {
            addFooterView(footerView);
            noInternetView.setVisibility(View.GONE);
        }
        progressBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the same steps as getNormalFooterBack but has no null check, so footerView must
     * already exist when this is called.
     */
    public void getNormalFooterBackProgress() {
        LinearLayout footerLayout = (LinearLayout) footerView.findViewById(R.id.footer_linear_layout);
        footerLayout.setVisibility(View.VISIBLE);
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

    public int getVerticalScrollOffset() {
        int verticalOffset = computeVerticalScrollOffset();
        return verticalOffset;
    }

    public void setAdapterCallBack(BasicCallBack callBack) {
        adapter.setCallBack(callBack);
    }

    /**
     * Unlike the other footer methods, this one inflates the footer if none exists, so it also
     * creates a footer when the constructor skipped it. With true, the footer and its layout are
     * shown but the progress bar and the no-internet view are both hidden. With false, only the
     * lookups and the attach happen. A null argument would fail on unboxing; setOnEmptyResult
     * avoids this by skipping null results.
     */
    public void updateFooterState(Boolean showProgressBar) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (footerView == null) {
            footerView = inflater.inflate(R.layout.footer_combined, null);
        }
        noInternetView = (NoInternetUnitView) footerView.findViewById(R.id.nointernet_unitview_footer);
        progressBarView = (ProgressBarUnitView) footerView.findViewById(R.id.progress_unit_view_footer);
        LinearLayout footerLayout = (LinearLayout) footerView.findViewById(R.id.footer_linear_layout);
        if (getFooterViewsCount() <= 0) {
            addFooterView(footerView);
        }
        if (showProgressBar) {
            footerView.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            progressBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, this shows the no-internet view and hides the progress bar, attaching the
     * footer if needed. The no-internet view receives CB together with a callback that restores
     * the loading footer on success.
     */
    public void showLoadingFooter(BasicCallBack CB) {
        if (footerView == null) {
            return;
        }
        LinearLayout footerLayout = (LinearLayout) footerView.findViewById(R.id.footer_linear_layout);
        footerLayout.setVisibility(View.VISIBLE);
        if (getFooterViewsCount() > 0) {
            progressBarView.setVisibility(View.GONE);
        } else {
            addFooterView(footerView);
            progressBarView.setVisibility(View.GONE);
        }

        BasicCallBack showFooterback = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode s, Object result) {
                if (s == CallBackSuccessCode.SUCCESS) {
                    getNormalFooterBack();
                }
            }
        };

        noInternetView.setCallBacks(CB, showFooterback);

        noInternetView.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the footer content before clearing the adapter data; the footer itself stays attached.
     */
    public void resetList() {
        hideFooterProgress();
        adapter.clearData();
    }

    public void scrollToPosition(final int position) {
        clearFocus();
        // Posting defers the scroll until pending layout has run. setSelection after the smooth
        // scroll places the list at the position directly.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPosition(position);
                setSelection(position);
            }
        });
    }

    public void setEmptyResultCallback(BasicCallBack mEmptyResultCallBack) {
        adapter.setEmptyResultCallback(mEmptyResultCallBack);
    }

    /**
     * Each call adds another listener to the dispatcher, and the earlier ones keep firing.
     */
    public void setFirstItemVisibilityCallBack(final BasicCallBack callBack) {

        setOnScrollListener(new OnScrollListener() {

            // Holds the last state reported to callBack, so the callback fires only on
            // transitions. It starts false, so the first scroll event with the top in view reports
            // true. For example, with one header, firstVisibleItem 0 or 1 reports true and a later
            // 2 reports false.
            Boolean headerVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem <= getHeaderViewsCount() && !headerVisible) {
                    headerVisible = true;
                    if (callBack != null) {
                        callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, true);
                    }
                } else if (firstVisibleItem > getHeaderViewsCount() && headerVisible) {
                    headerVisible = false;
                    if (callBack != null) {
                        callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, false);
                    }
                }
            }
        });
    }

    /**
     * Only a non-null Boolean result reaches updateFooterState.
     */
    public void setOnEmptyResult(UniversalListAdapter adapter) {
        adapter.setFooterStateCallBack(new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode s, Object result) {
                if (s == CallBackSuccessCode.SUCCESS && result != null) {
                    updateFooterState((Boolean) result);
                }
            }
        });
    }

    public void setOnItemClickedCallback(BasicCallBack mOnItemClickedCallBack) {
        adapter.setOnItemClickedCallback(mOnItemClickedCallBack);
    }

    public void setOnResultCallBack(BasicCallBack callback) {
        // The only adapter setter here that checks the adapter for null.
        if (adapter != null) {
            adapter.setOnResultCallBack(callback);
        }
    }

    public void setOnResultReceiveCallBack(BasicCallBack callback) {
        adapter.setOnResultReceiveCallBack(callback);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // A single dispatcher is installed once; every listener set afterwards is added to it.
        if (scrollListeners == null) {
            // A null listener still installs the dispatcher but adds nothing to it, and this class
            // offers no way to remove a listener.
            super.setOnScrollListener(scrollListeners = new ScrollListenerDispatcher());
        }
        if (l != null) {
            scrollListeners.addListener(l);
        }
    }

    public void setParentFragment(String parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setResponseCallBack(ActionCallback seperateThreadCallBack2) {
        adapter.setResponseCallBack(seperateThreadCallBack2);
    }

    public void setScrollCallBack(BasicCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    public void setUniversalPagerGoToItemCallBack(BasicCallBack goToItemCallBack) {
        this.goToItemCallBack = goToItemCallBack;
    }

    /**
     * Passes each scroll event on to all registered listeners. Because it uses a HashSet, it calls
     * them in no fixed order and keeps a given listener instance only once.
     */
    private static class ScrollListenerDispatcher implements OnScrollListener {
        private final Set<OnScrollListener> listeners = new HashSet<OnScrollListener>();

        public void addListener(OnScrollListener listener) {
            listeners.add(listener);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Iterate through the listeners and dispatch.
            for (OnScrollListener listener : listeners) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            for (OnScrollListener listener : listeners) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }
    }



}
