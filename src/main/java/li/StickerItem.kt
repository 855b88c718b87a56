package li

/** A beauty level applied to a take, by its id. */
data class StickerItem(val id: String)
