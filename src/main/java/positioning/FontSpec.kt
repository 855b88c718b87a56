package positioning

/** A text sticker's font: its display name and the font file's path in the app's assets. */
data class FontSpec(val name: String, val assetPath: String)
