/*
 * A Runnable posted by AppState.setTabDotVisible that shows or hides the tab_dot view in tab view
 * 0 on the UI thread. It skips the update when the layout has no such view.
 */
package com.dorririx.content;

import android.view.View;

import com.dorririx.android.R;

final class TabDotUpdater implements Runnable {

    final boolean visible;

    TabDotUpdater(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void run() {
        View v = AppState.tabViews[0].findViewById(R.id.tab_dot);
        if (v != null) {
            if (visible)
                v.setVisibility(View.VISIBLE);
            else
                v.setVisibility(View.GONE);
        }
    }
}
