package so

/**
 * One section of the explore feed: its cards and the link of the section's next cards.
 */
data class ExploreVerticalItem(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val items: List<ExploreSectionItem>?,
    val meta: Map<String, String>?,
    val thumbnailUrl: String?,
    val next: String?
)
