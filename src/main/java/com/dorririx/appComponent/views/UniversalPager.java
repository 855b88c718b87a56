/*
 * Builds a tabbed pager from an inflated layout holding a custom ViewPager, a tab strip, a
 * progress bar and a reload panel. The caller first supplies tabs through setData (JSON) or
 * setDataFromList, optionally with a divider, a name and flags, then calls setupTabs or showTabs.
 * Those create a UniversalPagerAdapter, wire it to the strip and pager and open initialTab. When
 * no tabs are present, the reload panel is shown instead. tabSelectCallBack, built once in
 * initViews, lets the adapter move the pager to a tab index. saveCurrentPosition and
 * restorePosition use the page view tagged with the current index to remember and reapply its
 * scroll position.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.adapters.UniversalPagerAdapter;
import com.dorririx.appComponent.model.PagerTab;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.util.OurPager;
import com.dorririx.appComponent.util.PagerSlidingTabStrip;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Analytics;
import resource.ResourceProvider;

public class UniversalPager extends LinearLayout {

    OurPager pager;
    int initialTab = 0;
    List<PagerTab> tabs;
    JSONArray blocks;
    List<JSONObject> blockData;
    BasicCallBack reloadCallBack;
    BasicCallBack tabSelectCallBack;
    /**
     * Set by saveCurrentPosition and cleared by restorePosition, so one save allows exactly one
     * restore.
     */
    Boolean positionSaved = false;
    int savedTab = 0;
    int savedPosition = 0;
    int tabPadding;
    int dividerHeight = 0;
    Drawable divider;
    boolean tabsExpanded = false;
    String pagerName = "";
    private boolean trackData = false;
    private boolean changeColorOnScroll = false;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();

    public UniversalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);

    }

    /**
     * The attribute is read with getInt and used as given. Only the fallback is converted from 8
     * dp to pixels.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.universal_pager_layout, this, true);
        pager = (OurPager) findViewById(R.id.pager_universal_pager_layout);
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UniversalPager, 0, 0);
        try {
            dividerHeight = ta.getInt(R.styleable.UniversalPager_dividerHeight, AuthStateTracker.dpToPx(8));
        } finally {
            ta.recycle();
        }
        // The adapter must pass an Integer tab index; any other object fails the cast.
        tabSelectCallBack = new BasicCallBack() {
            @Override
            public void onCallBack(CallBackSuccessCode statusCode, Object object) {
                int position = (Integer) object;
                pager.setCurrentItem(position);
            }
        };
    }

    public void setTabColors(int bgcolor, int textColor, int indicatorColor) {
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
        tabStrip.setBackgroundColor(bgcolor);
        tabStrip.setTextColor(textColor);
        tabStrip.setIndicatorColor(indicatorColor);
    }

    public void showTabs(Boolean load) {
        setupTabs(load, null, null);
    }

    public void setupTabs (Boolean load, BasicCallBack pagerCallBack , BasicCallBack doneCallBack){
        if (tabs == null || tabs.isEmpty()) {
            showReload();
        } else {
            FrameLayout reload = (FrameLayout) findViewById(R.id.universal_pager_reload);
            reload.setVisibility(GONE);
            // This local strip shadows the tabs field, so the tab list is reached through
            // this.tabs in this branch.
            final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
            UniversalPagerAdapter adapter = new UniversalPagerAdapter(dividerHeight);
            adapter.setTabStrip(tabs);
            // Only 2 or 3 tabs stretch to fill the strip's width; 1 tab or 4 and more keep their
            // natural width.
            if (this.tabs.size() <= 3 && this.tabs.size() != 1) {
                tabs.setShouldExpand(true);
            }
            if (changeColorOnScroll){
                tabs.setChangeColorOnScrol(true);
            }
            // Keeps one page on each side of the current one alive.
            pager.setOffscreenPageLimit(1);
            pager.setAdapter(adapter);
            adapter.setDivider(divider);
            adapter.setData(this.tabs, pagerCallBack, tabSelectCallBack, blockData,
                    initialTab, doneCallBack, tabsExpanded, tabPadding, trackData, pagerName);
            tabs.setOnTab(initialTab);
            pager.setVisibility(VISIBLE);
            // With load false the strip is hidden and is never bound to the pager, so the pager is
            // shown without tabs.
            if (load) {
                tabs.setViewPager(pager);
                tabs.notifyDataSetChanged();
                tabs.setVisibility(VISIBLE);
            } else {
                tabs.setVisibility(GONE);
            }
            pager.setCurrentItem(initialTab);
            // Logs the name of each selected tab to analytics, skipping a missing list or a null
            // entry.
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if ((UniversalPager.this.tabs == null) ||UniversalPager.this.tabs.get(position) == null){
                        return;
                    }
                    Analytics.logTabSelected(UniversalPager.this.tabs.get(position).getName());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public void hideProgress() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.universal_pager_progressbar);
        progress.setVisibility(GONE);
    }

    /**
     * Pages are found by a tag equal to their index. Nothing is saved unless such a PagerItemView
     * exists, so an earlier save is kept.
     */
    public void saveCurrentPosition() {
        if (pager != null) {
            PagerItemView view = (PagerItemView) pager.findViewWithTag(pager.getCurrentItem());
            if (view != null) {
                savedTab = pager.getCurrentItem();
                savedPosition = view.getCurrentPosition();
                positionSaved = true;
            }
        }
    }

    /**
     * A saved position of -1 counts as none. The pager returns to the saved tab before the page
     * view is looked up, so the position is applied to that tab's view.
     */
    public void restorePosition() {
        if ((pager != null) && positionSaved && savedPosition != -1) {
            int currentTab = pager.getCurrentItem();
            if (currentTab != savedTab) {
                pager.setCurrentItem(savedTab);
            }
            PagerItemView view = (PagerItemView) pager.findViewWithTag(pager.getCurrentItem());
            if (view != null) {
                view.setCurrentPosition(savedPosition);
            }
            positionSaved = false;
        }
    }

    public String getPagerName() {
        return pagerName;
    }

    /**
     * Tints the spinner each time it is shown and hides the reload panel so only one of the two is
     * visible.
     */
    public void showProgress() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.universal_pager_progressbar);
        progress.getIndeterminateDrawable()
                .setColorFilter(resourceProvider.getColor(com.dorririx.common.R.color.grey_bg_intro), PorterDuff.Mode.SRC_IN );
        FrameLayout reload = (FrameLayout) findViewById(R.id.universal_pager_reload);
        reload.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
    }

    /**
     * Without a reloadCallBack nothing changes, not even the panel. Otherwise it hides the pager
     * and strip and shows the panel. The click handler reads reloadCallBack when clicked, so a
     * later replacement is used.
     */
    public void showReload() {
        final FrameLayout reload = (FrameLayout) findViewById(R.id.universal_pager_reload);
        if (reloadCallBack == null) {
            return;
        }
        reload.setVisibility(View.VISIBLE);
        if (pager != null){
            pager.setVisibility(View.GONE);
            PagerSlidingTabStrip tabs
                    = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
            tabs.setVisibility(View.GONE);
        }
        reload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (reloadCallBack != null) {
                    reloadCallBack.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                }

            }
        });
    }

    public void setData(JSONObject json) {
        if (json != null) {
            // "onTab" takes priority over "ontab"; when neither key is present the index is 0.
            if (json.has("onTab")) {
                initialTab = json.optInt("onTab", 0);
            } else {
                initialTab = json.optInt("ontab", 0);
            }
            // The tab list is rebuilt on every call, with one PagerTab for each array entry.
            tabs= new ArrayList<>();
            JSONArray jTabs = json.optJSONArray("tabs");
            for (int i = 0; jTabs != null && i < jTabs.length(); i++) {
                JSONObject jo = jTabs.optJSONObject(i);
                PagerTab at = new PagerTab(jo);
                tabs.add(at);
            }
            // Null entries are skipped. When "blocks" is missing, blockData keeps its earlier
            // value.
            blocks = json.optJSONArray("blocks");
            if (blocks != null) {
                blockData = new ArrayList<JSONObject>();
                for (int i = 0; i < blocks.length(); i++) {
                    JSONObject jsonTab = blocks.optJSONObject(i);
                    if (jsonTab != null) {
                        blockData.add(jsonTab);
                    }
                }
            }
        }else{
            // A null json clears the tabs, so the next setupTabs shows the reload panel.
            tabs = null;
        }
    }

    public void setDataFromList(List<PagerTab> tabs) {
        this.tabs = tabs;
    }

    public void setDivider(Drawable dividerDrawable) {
        this.divider = dividerDrawable;
    }

    public void  setIsChangeColorOnScroll(boolean changeColorOnScroll) {
        this.changeColorOnScroll = changeColorOnScroll;
    }

    public void setPagerName(String name) {
        this.pagerName = name;
    }

    public void setReloadCallBack(BasicCallBack reloadCallBack) {
        this.reloadCallBack = reloadCallBack;
    }

    /**
     * h is in dp and is converted to pixels for the new layout params.
     */
    public void setTabsHeight(int h) {
        PagerSlidingTabStrip tabs
                = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
        RelativeLayout.LayoutParams tabparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(h));
        tabs.setLayoutParams(tabparam);
        tabs.requestLayout();
    }

    public void setTrackData(boolean t) {
        this.trackData = t;
    }
}
