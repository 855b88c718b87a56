package so

import kotlinx.serialization.Serializable

/**
 * A page of one section's cards and the link of the next page (none on the last).
 */
@Serializable
class ExploreSectionPage(
    private val items: List<ExploreSectionItem>? = null,
    private val next: String? = null
) {
    fun items() = items
    fun next() = next
}
