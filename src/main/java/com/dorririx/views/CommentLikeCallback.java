/*
 * Undoes an optimistic like toggle. CommentLikeListener flips the row's like UI before sending the
 * request. On a FAIL result, this callback calls updateLikeState again with the same views,
 * position and comment. That second call flips the button, icon and count back.
 */
package com.dorririx.views;

import android.widget.TextView;

import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.views.IconUnitView;

class CommentLikeCallback implements BasicCallBack {

    /**
     * Gives access to the holder's like views and to the position and comment captured when the
     * click listener was made.
     */
    final CommentLikeListener listener;

    CommentLikeCallback(CommentLikeListener listener) {
        this.listener = listener;
    }

    // Toggles the like state back when the like request fails
    @Override
    public void onResult(CallBackSuccessCode callBackSuccessCode, Object resultObject) {
        if (callBackSuccessCode == CallBackSuccessCode.FAIL) {
            SingleCommentUnitView outer = listener.outer;
            TextView likeButton = outer.likeButton;
            IconUnitView likeIcon = listener.outer.likeIcon;
            TextView likeCount = listener.outer.likeCount;
            outer.updateLikeState(likeButton, likeIcon, likeCount, listener.position, listener.comment);
        }
    }
}
