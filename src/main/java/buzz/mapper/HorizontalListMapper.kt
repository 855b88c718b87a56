package buzz.mapper

import feed.toAnalyticsData
import feed.toVibeCreatorData
import feed.toVibeStreamData
import com.selrofen.dorririx.bff_models.buzz.HorizontalCard
import com.selrofen.dorririx.bff_models.buzz.JoinHorizontalCard
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData

/**
 * Only JoinHorizontalCard entries are kept, in order, and other card types are dropped. Null input
 * gives null, and empty input gives an empty list.
 */
fun Array<HorizontalCard>?.toHorizontalListItems(): ArrayList<HorizontalListItemData>? {
    return this
        ?.filterIsInstance<JoinHorizontalCard>()
        ?.map { it.toHorizontalListItemData() }
        ?.toCollection(arrayListOf())
}

/**
 * Stream, creator and analytics stay null when the card lacks them.
 */
fun JoinHorizontalCard.toHorizontalListItemData() = HorizontalListItemData(
    id = this.id,
    iid = this.iid,
    title = this.title,
    subTitle = this.subtitle,
    image = this.image,
    cta = this.clickUrl,
    stream = this.stream?.toVibeStreamData(),
    creator = this.creator?.toVibeCreatorData(),
    analyticsMeta = analytics?.toAnalyticsData()
)
