/*
 * When the gift pager loads a gift, stores the id returned by CommentView.sendGift on the shared
 * GiftSendCallback; when loading fails, hides the gift pager.
 */
package com.dorririx.views;

import android.view.View;

import com.dorririx.core.util.Callback;

class GiftLoadCallback extends Callback {
    final GiftSendCallback sendCallback;

    GiftLoadCallback(GiftSendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    @Override
    public void onSuccess(Object... response) {
        super.onSuccess(response);
        sendCallback.giftId = sendCallback.owner.sendGift(response);
    }

    public void onFailure(Object... response) {
        sendCallback.owner.giftPager.setVisibility(View.GONE);
    }
}
