/*
 * Builds TrendCardViewData from a backend TrendCard, copying each field and renaming image to
 * imageUrl.
 */
@file:JvmName("TrendCardMapper")

package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.TrendCard

fun TrendCard.toTrendCardViewData() = TrendCardViewData(
    id = id,
    hashtags = hashtags,
    title = title,
    imageUrl = image,
    bgColor = bgColor,
    viewCount = viewCount,
    clickUrl = clickUrl,
    ctaText = ctaText
)
