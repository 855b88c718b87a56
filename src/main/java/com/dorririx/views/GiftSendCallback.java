/*
 * Handles the gift button by showing the owner's gift pager for its entry, with load and event
 * callbacks that share this instance, so giftId is written on load and read on event.
 */
package com.dorririx.views;

import android.view.View;

import com.dorririx.core.util.Callback;

class GiftSendCallback extends Callback {
    final CommentView owner;
    String giftId = null;

    GiftSendCallback(CommentView owner) {
        this.owner = owner;
    }

    public void onSuccess(Object... response) {
        owner.giftPager.setEid(owner.entryId);
        GiftLoadCallback giftLoadCallback = new GiftLoadCallback(this);
        GiftEventCallback eventCallback = new GiftEventCallback(this);
        owner.giftPager.showGifts(giftLoadCallback, eventCallback, "commentview");
        owner.giftPager.setVisibility(View.VISIBLE);
    }
}
