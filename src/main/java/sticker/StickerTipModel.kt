package sticker

/**
 * Base type of the sticker tips that Gson decodes by their "ty" key (see GsonSubtypeRegistry).
 */
abstract class StickerTipModel
