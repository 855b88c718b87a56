/*
 * Inflates a reload layout. setReloadAction stores a callback and makes the whole view clickable
 * through a ReloadClickListener built from this view and that callback.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorririx.android.R;
import com.dorririx.utils.ResultCallback;

public class ReloadUnitView extends LinearLayout {
    ResultCallback reloadAction;

    public ReloadUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.reload_unit_layout, this, true);

    }

    /**
     * Each call replaces the previous click listener.
     */
    public void setReloadAction(ResultCallback reloadAction) {
        this.reloadAction = reloadAction;
        this.setOnClickListener(new ReloadClickListener(this, reloadAction));
    }
}
