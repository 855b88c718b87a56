package app.model

/**
 * Subclasses must supply all four values; none may be null.
 */
abstract class BaseItem {
    abstract val id: String
    abstract val name: String
    abstract val count: Int
    abstract val url: String
}
