package so

import kotlinx.serialization.Serializable

/**
 * A section entry of the explore feed, as the live server sends it.
 */
@Serializable
class ExploreVerticalEntry(
    private val id: String? = null,
    private val title: String? = null,
    private val subtitle: String? = null,
    private val data: ExploreItemData? = null,
    private val thumbnail: String? = null
) {
    fun id() = id
    fun title() = title
    fun subtitle() = subtitle
    fun data() = data
    fun thumbnail() = thumbnail
}
