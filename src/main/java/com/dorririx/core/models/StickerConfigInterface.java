package com.dorririx.core.models;

/**
 * Implemented by sticker configs to report their content kind and source.
 */
public interface StickerConfigInterface {

    /**
     * Kind of content a sticker holds.
     */
    enum STICKER_TYPE {
        IMAGE, TEXT, GIF
    }

    /**
     * Where the sticker config comes from.
     */
    enum STICKER_SOURCE_TYPE {
        GALLERY, SERVER
    }

    STICKER_SOURCE_TYPE getSourceType();
    STICKER_TYPE getType();

}
