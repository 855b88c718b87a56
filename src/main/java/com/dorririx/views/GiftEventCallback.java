/*
 * Reacts to a gift event from the gift pager by broadcasting the story interaction, then
 * dispatches GIFT_EVENT with the shared GiftSendCallback's giftId and the String in response[0];
 * giftId stays null until GiftLoadCallback has run.
 */
package com.dorririx.views;

import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.util.Callback;

class GiftEventCallback extends Callback {
    final GiftSendCallback sendCallback;

    GiftEventCallback(GiftSendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }


    @Override
    public void onSuccess(Object... response) {
        super.onSuccess(response);
        if (response != null) {
            String eid = (String) response[0];
            sendCallback.owner.broadcastStoryInteraction();
            EventManager.getInstance().dispatch(EventType.GIFT_EVENT, sendCallback.giftId, eid);
        }
    }
}
