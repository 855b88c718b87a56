/*
 * Handles a tap on a LikeUnitView: it flips the view's like state at once through toggleLike, then
 * sends the like or unlike request with the comment's id and tracking info. A LikeCallBackListener
 * goes with the request so the result returns to the same view and comment.
 */
package com.dorririx.views;

import android.text.TextUtils;
import android.view.View;

import com.dorririx.model.Comment;
import com.dorririx.util.NavStoryHelper;

import app.core.actions.LikeActions;

class LikeClickListener implements View.OnClickListener{

    final Comment item;
    final LikeUnitView likeUnitView;
    final String extra1;
    final String extra2;

    LikeClickListener(final LikeUnitView likeUnitView, final Comment item,
                         String extra1, String extra2) {
        this.likeUnitView = likeUnitView;
        this.item = item;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    @Override
    public void onClick(View view) {
        // Only when the view's source is "nav_story" is the tap reported to NavStoryHelper, and
        // this happens before the toggle.
        if (!TextUtils.isEmpty(this.likeUnitView.source) && this.likeUnitView.source.equals("nav_story")) {
            NavStoryHelper.INSTANCE.onInteraction(this.likeUnitView, null);
        }
        // True when the comment was not liked, so the request asks to like it.
        boolean shouldLike = this.likeUnitView.toggleLike(item);
        LikeCallBackListener listener = new LikeCallBackListener(this);

        LikeActions.sendLike(item.getEid(), extra1, extra2, listener, shouldLike, "heartclick",
                item.getTrackingInfo(), -1, null, this.likeUnitView.source);
    }

}
