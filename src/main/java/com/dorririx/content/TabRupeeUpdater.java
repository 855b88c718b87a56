/*
 * A Runnable posted by AppState.setRupeeTabVisible that reuses tab view 2's count badge to show a
 * rupee icon on a green_web coloured background, or hides the badge. TabCountUpdater writes the
 * same badge, so whichever of the two runs last decides what it shows.
 */
package com.dorririx.content;

import android.content.Context;
import android.view.View;

import com.dorririx.Views.IconUnitView;
import com.dorririx.android.R;
import com.dorririx.utils.FragmentNavigator;

final class TabRupeeUpdater implements Runnable {

    final boolean rupeeVisible;

    TabRupeeUpdater(boolean rupeeVisible) {
        this.rupeeVisible = rupeeVisible;
    }

    @Override
    public void run() {

        View v = AppState.tabViews[2].findViewById(R.id.tab_count);
        if (rupeeVisible) {

            IconUnitView count_text = (IconUnitView) AppState.tabViews[2].findViewById(R.id.tab_count_text);
            // This overwrites any number that TabCountUpdater wrote into the same text view.
            count_text.setText(R.string.icon_rupee);

            IconUnitView backGroundTextView = (IconUnitView) AppState.tabViews[2].findViewById(R.id.tab_count_text_background);
            // The colour is resolved through FragmentNavigator's context, which must already be
            // set.
            Context context = FragmentNavigator.getContext();
            int color = context.getResources().getColor(R.color.green_web);
            backGroundTextView.setTextColor(color);
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }
}
