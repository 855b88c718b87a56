/*
 * Hosts a CompositionFragment in a full-screen activity, hiding the status bar again each time the
 * window regains focus.
 */
package com.dorririx.creation.activities;

import android.os.Bundle;
import android.view.View;

import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.creation.fragments.CompositionFragment;

public class TestActivity extends BaseActivity {

    @Override
    public void onSetup() {
        activityName = "TestActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        AppContextHolder.addFragment(this, new CompositionFragment(), true, -1);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The fullscreen flag is cleared when the system bars are revealed, so it is set again
        // whenever focus returns.
        if (hasFocus) {
            hideSystemUi();
        }
    }
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // With a single back stack entry, the activity finishes instead of popping that entry.
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }

    }

}
