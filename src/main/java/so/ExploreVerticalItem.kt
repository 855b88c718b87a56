package so

/**
 * One section of the explore feed: its cards and the link of the section's next cards; the
 * compose page reads its type ("spotlight", "local"), tag and header.
 */
data class ExploreVerticalItem(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val items: List<ExploreSectionItem>?,
    val meta: Map<String, String>?,
    val thumbnailUrl: String?,
    val next: String?,
    val sectionType: String? = null,
    val type: String? = null,
    val tag: String? = null,
    val header: HeaderDetails? = null
)

/**
 * A section's header as the explore page shows it: its title, the count text and the analytics tag.
 */
data class HeaderDetails(val title: String? = null, val numberText: String? = null, val tag: String? = null)
