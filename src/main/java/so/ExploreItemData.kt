package so

import kotlinx.serialization.Serializable

/**
 * What a section entry of the explore feed holds: its first cards and their meta.
 */
@Serializable
class ExploreItemData(
    private val section: ExploreSectionPage? = null,
    private val meta: Map<String, String>? = null
) {
    fun section() = section
    fun meta() = meta
}
