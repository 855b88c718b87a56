/*
 * Defines the listener through which sticker editing reports each event as a StickerEditCodes
 * value plus an untyped tag.
 */
package com.dorririx.creation.listeners;

public interface StickerEditCallback {

    enum StickerEditCodes {
        ADD,
        DELETE,
        MOVE,
        FINGERDOWN,
        FINGERUP,
        CLICK,
        TEXTUPDATE;
    }

    public void onStickerEvent(StickerEditCodes code, Object tag);
}
