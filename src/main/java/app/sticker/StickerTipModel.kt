package app.sticker

/**
 * Base of the sticker tip models; Gson picks the subtype by the "ty" key (GsonSubtypeRegistry).
 */
abstract class StickerTipModel
