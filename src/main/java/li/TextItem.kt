package li

/** A timed text effect applied to a take, by its id. */
data class TextItem(val id: String)
