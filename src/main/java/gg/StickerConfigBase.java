package gg;

import com.dorririx.core.models.StickerConfigInterface;

/**
 * Common part of the configs of the stickers placed on a story (image, gif and text): the id the
 * sticker holder gives it when it is first added.
 */
public abstract class StickerConfigBase implements StickerConfigInterface {

    public int id;

    /** True until the holder has given this config an id. */
    public boolean needsId = true;
}
