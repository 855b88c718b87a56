/*
 * A right-aligned icon-font view that draws a dots icon with 5dp padding and opens an entity
 * options menu when tapped. Both setup methods install a click listener that passes all captured
 * arguments to EntityOptionsHelper when the tap happens.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.dorririx.appComponent.model.ListRequestParams;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.util.EntityOptionsHelper;
import com.dorririx.common.R;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;

public class EntityOptionsUnitView extends IconUnitView {

    public EntityOptionsUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The string resource is an icon glyph that IconUnitView draws.
        setText(R.string.icon_dotsfilled);
        int pad = AuthStateTracker.dpToPx(5);
        setPadding(pad, pad, pad, pad);
        setTextSize(14);
    }

    /**
     * Each call replaces the previous click listener, so the values from the last call are the
     * ones used.
     */
    public void setupClick(final Context context, final String id, final int pos, final BasicCallBack moreDeleteCall, final ListRequestParams listRequestParams, final BasicCallBack contextMenuCall, final BasicCallBack delPostClick) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityOptionsHelper.showOptions(context, id, pos, moreDeleteCall, listRequestParams, contextMenuCall, delPostClick );
            }
        });
    }

    /**
     * Same as setupClick, but it calls showOptionsWithToggle and also passes comicModeToggle.
     */
    public void setupClickWithOption(final Context context, final String id, final int pos, final BasicCallBack moreDeleteCall, final ListRequestParams listRequestParams, final BasicCallBack contextMenuCall, final BasicCallBack delPostClick, final boolean comicModeToggle) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityOptionsHelper.showOptionsWithToggle(context, id, pos, moreDeleteCall, listRequestParams, contextMenuCall, delPostClick, comicModeToggle );
            }
        });
    }
}
