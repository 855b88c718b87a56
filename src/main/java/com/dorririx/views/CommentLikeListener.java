/*
 * Handles a tap on a comment's like button. It flips the like UI and model count locally first. It
 * then sends the like request with the opposite of the comment's stored liked flag, and
 * CommentLikeCallback undoes the flip on failure.
 */
package com.dorririx.views;

import android.view.View;

import com.dorririx.model.Comment;

import app.common.network.CommentApi;

class CommentLikeListener implements View.OnClickListener {

    final SingleCommentUnitView outer;
    final int position;
    final Comment comment;

    CommentLikeListener(SingleCommentUnitView outer, int position, Comment comment) {
        this.outer = outer;
        this.position = position;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // The UI is flipped before the request, so the button responds at once. updateLikeState
        // leaves comment.isLiked() untouched, so the next line still reads the value from before
        // the tap.
        outer.updateLikeState(outer.likeButton, outer.likeIcon, outer.likeCount, position, comment);
        CommentApi.likeComment(comment.getCommentId(), new CommentLikeCallback(this), !comment.isLiked(), null, null, -1, null, null);
    }
}
