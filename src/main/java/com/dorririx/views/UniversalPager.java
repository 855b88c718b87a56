/*
 * A LinearLayout that inflates a tab strip, a view pager, a progress bar and a reload frame, and
 * builds a tabbed pager from JSON or from a list of PagerTab. setData or setDataFromList fill the
 * tabs and blocks fields, and the setters store styling and tracking options. setupPager reads all
 * of these to create a UniversalPagerAdapter and wire up the tab strip, so those calls must come
 * first. With no tabs, setupPager shows the reload view instead, and that view appears only when a
 * reload callback is set. saveScrollState and restoreScrollState carry the current page and its
 * card's scroll position from one call to the next.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.adapters.UniversalPagerAdapter;
import app.common.analytics.EventTracker;

import com.dorririx.android.R;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.model.PagerTab;
import com.dorririx.util.OurPager;
import com.dorririx.util.PagerSlidingTabStrip;
import com.dorririx.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UniversalPager extends LinearLayout {

    /**
     * The page selected when setupPager runs, set from the "onTab" or "ontab" key in setData.
     */
    int initialTab = 0;
    Drawable divider;
    List<JSONObject> blocks;
    JSONArray blocksArray;
    List<PagerTab> tabs;
    OurPager pager;
    BasicCallBack tabSelectCallBack;
    BasicCallBack reloadCallBack;
    int pagerMode;
    /**
     * True only between a successful saveScrollState and the restore that consumes it.
     */
    Boolean hasSavedPosition = false;
    int savedPosition = 0;
    int savedTab = 0;
    int tabStyle = 0;
    boolean isBlockOnly = false;
    String pagerName = "";
    private boolean trackData = false;
    private boolean changeColorOnScroll = false;
    private View searchHeaderShadow;
    private int bgColor;


    public UniversalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.universal_pager_layout, this, true);
        searchHeaderShadow = findViewById(R.id.search_header_shadow);
        pager = (OurPager) findViewById(R.id.pager_universal_pager_layout);


        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UniversalPager,
                0, 0);

        try {
            // Read inside try so the TypedArray is recycled even if reading fails. The default is
            // 8dp converted to pixels.
            tabStyle = a.getInt(1, Utilities.dpToPx(8));
        } finally {
            a.recycle();
        }

        // Given to the adapter so it can switch pages. The result must be an Integer page index,
        // or the cast fails.
        tabSelectCallBack = new BasicCallBack() {

            @Override
            public void onResult(CallBackSuccessCode s, Object result) {
                int index = (Integer) result;
                pager.setCurrentItem(index);
            }
        };

    }


    public void setTabColors(int bgColor, int textColor, int indicatorColor) {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
        tabs.setBackgroundColor(bgColor);
        tabs.setTextColor(textColor);
        tabs.setIndicatorColor(indicatorColor);

    }

    public void showPager(Boolean showTabs) {
        setupPager(showTabs, null, null);
    }

    public void setupPager(Boolean showTabs, BasicCallBack itemClickCallBack, BasicCallBack goToItemIcbCallBack) {
        // Null or empty tabs fall back to the reload view and leave the pager untouched.
        if (tabs == null || tabs.isEmpty()) {
            showReloadView();
            return;
        }
        FrameLayout reloadView = (FrameLayout) findViewById(R.id.universal_pager_reload);
        reloadView.setVisibility(View.GONE);
        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
        UniversalPagerAdapter adapter = new UniversalPagerAdapter(this.tabStyle);
        adapter.setTabStrip(tabsStrip);
        // Only two or three tabs turn on expansion. One tab, or four and more, leave the strip's
        // setting as it was.
        if (this.tabs.size() <= 3 && this.tabs.size() != 1) {
            tabsStrip.setShouldExpand(true);
        }
        if (changeColorOnScroll)
            tabsStrip.setChangeColorOnScrol(true);
        // Keeps one page on each side of the current one.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        adapter.setDivider(divider);
        // All stored configuration reaches the adapter here, so setters called after setupPager do
        // not affect the current adapter.
        adapter.setData(this.tabs, itemClickCallBack, tabSelectCallBack, blocks, initialTab, goToItemIcbCallBack, isBlockOnly, pagerMode, trackData, pagerName);
        tabsStrip.setOnTab(initialTab);
        adapter.setBgColor(bgColor);
        pager.setVisibility(View.VISIBLE);

        // The strip is bound to the pager only when tabs are shown; otherwise it is hidden.
        if (showTabs) {
            tabsStrip.setViewPager(pager);
            tabsStrip.refreshTabs();
            tabsStrip.setVisibility(View.VISIBLE);
        } else {
            tabsStrip.setVisibility(View.GONE);
        }

        pager.setCurrentItem(initialTab);
        // On each page selection, logs the selected tab's name as an analytics event.
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabs != null && tabs.get(position) != null) {
                    EventTracker.trackTab(tabs.get(position).getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    public void hideProgress() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.universal_pager_progressbar);
        progress.setVisibility(View.GONE);
    }

    public void saveScrollState() {
        if (pager != null) {
            // Finds the card whose tag equals the current page index. If no such card is found,
            // nothing is saved and any earlier saved state is kept.
            UniversalCardView universalCard = (UniversalCardView) pager.findViewWithTag(pager.getCurrentItem());
            if (universalCard != null) {
                savedTab = pager.getCurrentItem();
                savedPosition = universalCard.getCurrentPosition();
                hasSavedPosition = true;
            }
        }
    }

    public void restoreScrollState() {
        if (pager != null) {
            // A saved position of -1 is not restored and leaves the flag set. After one restore
            // the flag is cleared, so a second call does nothing until the next save.
            if (hasSavedPosition && savedPosition != -1) {
                if (pager.getCurrentItem() != savedTab) {
                    pager.setCurrentItem(savedTab);
                }
                UniversalCardView u = (UniversalCardView) pager.findViewWithTag(pager.getCurrentItem());
                if (u != null) {
                    u.setCurrentPosition(savedPosition);
                }
                hasSavedPosition = false;
            }
        }
    }

    public UniversalCardView getCurrentChild() {
        PagerAdapter pageAdapter = pager.getAdapter();
        if (pageAdapter instanceof UniversalPagerAdapter) {
            UniversalPagerAdapter adapter = (UniversalPagerAdapter) pageAdapter;
            // Asks the adapter for the card instead of looking up the view tag as saveScrollState
            // does. Returns null for any other adapter type.
            UniversalCardView universalCard = adapter.getCardAt(pager.getCurrentItem());
            return universalCard;
        }
        return null;
    }

    public String getCurrentTabName() {
        if (pager != null && tabs != null && !tabs.isEmpty()) {
            // Relies on the pager's current index lying within tabs.
            return tabs.get(pager.getCurrentItem()).getName();
        }
        return null;
    }

    public String getPagerName() {
        return pagerName;
    }

    public void showProgress() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.universal_pager_progressbar);
        // Tints the indeterminate spinner with a colour resource and hides the reload view before
        // showing the spinner.
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.dorririx.ads.R.color.grey_bg_intro), PorterDuff.Mode.SRC_IN);
        FrameLayout reloadView = (FrameLayout) findViewById(R.id.universal_pager_reload);
        reloadView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    public void showReloadView() {
        FrameLayout reloadView = (FrameLayout) findViewById(R.id.universal_pager_reload);
        // Without a reload callback nothing changes, so the pager and tabs keep their current
        // visibility.
        if (reloadCallBack == null) {
            return;
        }
        reloadView.setVisibility(View.VISIBLE);
        if (pager != null) {
            pager.setVisibility(View.GONE);
            PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
            tabsStrip.setVisibility(View.GONE);
        }
        reloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reloadCallBack != null) {
                    reloadCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                }
            }
        });
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setData(JSONObject data) {

        if (data != null) {
            // The "onTab" key takes precedence over "ontab"; if the chosen key is missing, the
            // page is 0.
            if (data.has("onTab")) {
                initialTab = data.optInt("onTab", 0);
            } else {
                initialTab = data.optInt("ontab", 0);
            }

            // A fresh list replaces any earlier tabs. A missing "tabs" array leaves the list
            // empty, which setupPager treats as no data.
            tabs = new ArrayList<PagerTab>();
            JSONArray arr = data.optJSONArray("tabs");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                PagerTab tab = new PagerTab(obj);
                tabs.add(tab);
            }
            blocksArray = data.optJSONArray("blocks");
            // Entries that are not objects are skipped. Without a "blocks" array, the previous
            // blocks list is kept.
            if (blocksArray != null) {
                blocks = new ArrayList<JSONObject>();
                for (int i = 0; i < blocksArray.length(); i++) {
                    JSONObject blockObj = blocksArray.optJSONObject(i);
                    if (blockObj != null) {
                        blocks.add(blockObj);
                    }
                }
            }
        } else {
            // A null object clears the tabs, so the next setupPager shows the reload view.
            tabs = null;
        }
    }

    public void setDataFromList(List<PagerTab> data) {
        this.tabs = data;
    }

    public void setDivider(Drawable mDivider) {
        divider = mDivider;
    }

    public void setIsChangeColorOnScroll(boolean changecolor) {
        this.changeColorOnScroll = changecolor;
    }

    public void setPagerName(String pageName) {
        this.pagerName = pageName;
    }

    public void setReloadCallBack(BasicCallBack cb) {
        reloadCallBack = cb;
    }

    public void setTabsHeight(int height) {
        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_universal_pager);
        // The height is given in dp and converted to pixels. The strip's layout params are
        // replaced with full-width RelativeLayout params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(height));
        tabsStrip.setLayoutParams(params);
        tabsStrip.requestLayout();
    }

    public void setTrackData(boolean trackData) {
        this.trackData = trackData;
    }

}
