package vh

/**
 * One entry of an fx or story list: the view type that shows it, the item it shows, and the key
 * that tells entries apart.
 */
data class CategoryItem(val type: Int, val data: Any?, val key: String?)
