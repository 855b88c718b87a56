package so

import kotlinx.serialization.Serializable

/**
 * The live server's answer for a page of the explore feed: the page's section entries and the link
 * of the next page (none on the last).
 */
@Serializable
class ExploreVerticalResponse(private val page: Page? = null) {
    fun page() = page

    @Serializable
    class Page(
        private val items: List<ExploreVerticalEntry>? = null,
        private val next: String? = null
    ) {
        fun items() = items
        fun next() = next
    }
}
