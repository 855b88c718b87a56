/*
 * Holds trend card display data; every field is a nullable String, including bgColor and
 * viewCount.
 */
package buzz.mapper

data class TrendCardViewData(
    val id: String?,
    val hashtags: String?,
    val title: String?,
    val imageUrl: String?,
    val bgColor: String?,
    val viewCount: String?,
    val clickUrl: String?,
    val ctaText: String?
)
