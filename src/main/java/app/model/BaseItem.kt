package app.model

/**
 * Subclasses supply all four values; id, name and url may be null.
 */
abstract class BaseItem {
    abstract fun getId(): String?
    abstract fun getName(): String?
    abstract fun getCount(): Int
    abstract fun getUrl(): String?
}
