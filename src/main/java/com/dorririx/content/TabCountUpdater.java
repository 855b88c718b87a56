/*
 * A Runnable posted by AppState.setTabCount that updates the count badge in tab view 2 on the UI
 * thread. A positive count is written into the badge text and the badge is shown; zero or less
 * hides it.
 */
package com.dorririx.content;

import android.view.View;

import com.dorririx.Views.UniversalTextView;
import com.dorririx.android.R;

final class TabCountUpdater implements Runnable {

    final int count;

    TabCountUpdater(int count) {
        this.count = count;
    }

    @Override
    public void run() {
        // Nothing happens until AppState.tabViews has been set.
        if (AppState.tabViews != null) {
            View v = AppState.tabViews[2].findViewById(R.id.tab_count);
            if (count > 0) {
                UniversalTextView count_text = (UniversalTextView) AppState.tabViews[2].findViewById(R.id.tab_count_text);
                count_text.setText("" + count);
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }
}
