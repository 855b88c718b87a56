/*
 * Converts BFF horizontal cards into list item view data. Plain fields are copied across, while
 * nested stream, creator and analytics go through their own mappers.
 */
package buzz.mapper

import app.feed.model.toAnalyticsData
import app.feed.model.toVibeCreatorData
import app.feed.model.toVibeStreamData
import com.selrofen.dorririx.bff_models.buzz.HorizontalCard
import com.selrofen.dorririx.bff_models.buzz.JoinHorizontalCard
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData

/**
 * Only JoinHorizontalCard entries are kept, and other card kinds are dropped. A null array yields
 * null, and an array with no join cards gives an empty list.
 */
fun Array<HorizontalCard>?.toHorizontalListItems(): ArrayList<HorizontalListItemData>? {
    return this
        ?.filterIsInstance<JoinHorizontalCard>()
        ?.map { it.toHorizontalListItemData() }
        ?.toCollection(arrayListOf())
}

fun JoinHorizontalCard.toHorizontalListItemData() = HorizontalListItemData(
    id = this.id,
    iid = this.iid,
    title = this.title,
    subtitle = this.subtitle,
    imageUrl = this.image,
    clickUrl = this.clickUrl,
    stream = this.stream?.toVibeStreamData(),
    creator = this.creator?.toVibeCreatorData(),
    analyticsModel = analytics?.toAnalyticsData()
)
