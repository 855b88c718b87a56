/*
 * Maps a server StreamWidgetModel into feed StreamWidgetData. Each nested section goes through its
 * own mapper and stays null when absent, and toBuzzWidgetData calls toReactionViewData for the
 * reaction block. widgetId serves as both the reaction key and the session id, while iid passes
 * through unchanged.
 */
package app.buzz.widget

import app.feed.model.toAnalyticsData
import app.feed.model.toVibeStreamData
import app.playback.PlaybackEvent
import buzz.mapper.toLabelCtaViewData
import buzz.mapper.toViewData
import com.selrofen.dorririx.bff_models.buzz.CompactVideo
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.StreamWidgetModel
import com.dorririx.lib_buzz_api.BuzzReactionRepository
import com.dorririx.lib_buzz_api.data.view.MediaProperties
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.toCtaViewData

/**
 * Without a repository, count and reacted are both null. Otherwise mapReactionMeta, given widgetId
 * and the server's rxn, supplies the count as first and the reacted flag as second. The reaction
 * type's stream id and start time are null when there is no stream.
 */
fun StreamWidgetModel.toReactionViewData(
    widgetId: String,
    reactionCountManager: BuzzReactionRepository?
): ReactionViewData {
    val reactionMeta = reactionCountManager?.mapReactionMeta(
        widgetId = widgetId,
        reactionMetaFromServer = rxn
    )
    return ReactionViewData(
        count = reactionMeta?.first,
        reacted = reactionMeta?.second,
        reactionType = ReactionType.StreamReaction(
            streamId = stream?.streamId,
            timestamp = stream?.startTimeMs
        ),
        widgetId = widgetId
    )
}

fun StreamWidgetModel.toBuzzWidgetData(
    widgetId: String,
    iid: String,
    reactionCountManager: BuzzReactionRepository?,
    layoutType: LayoutType?,
    header: String?,
    cached: Boolean?
): StreamWidgetData {
    val title = title
    val suggLabel = suggLabel
    val viewCount = vc

    // Compact only when layoutType is a CompactVideo, so a null layoutType gives false, here and
    // for compactMode below.
    val profileViewData =
        profile?.toViewData(
            sponsoredLabel = ad?.label,
            viewCount = viewCount,
            isCompactMode = layoutType is CompactVideo
        )
    val shareData = share?.toViewData()
    val reactionViewData = toReactionViewData(widgetId, reactionCountManager)

    val ctaViewData = cta?.toCtaViewData()
    val labelCtaViewData = labelCta?.toLabelCtaViewData()
    val streamData = stream?.toVibeStreamData()
    val analyticsData = analytics?.toAnalyticsData()
    val commerceData = commerce
    val lifecycle = PlaybackEvent.UnknownEvent
    // Always built, even without a stream; each dimension is null if stream, video or props is
    // missing.
    val properties =
        MediaProperties(
            width = stream?.video?.props?.width,
            height = stream?.video?.props?.height,
            aspectRatio = stream?.video?.props?.aspRatio
        )

    // Starts unfocused, with no visible area and an unknown playback event, yet focusable, unlike
    // the title-header and trend widgets.
    return StreamWidgetData(
        iid = iid,
        title = title,
        suggLabel = suggLabel,
        viewCount = viewCount,
        profile = profileViewData,
        share = shareData,
        reaction = reactionViewData,
        cta = ctaViewData,
        labelCta = labelCtaViewData,
        stream = streamData,
        analyticsData = analyticsData,
        commerceDataModel = commerceData,
        compactMode = layoutType is CompactVideo,
        sectionHeader = header,
        properties = properties,
        sessionId = widgetId,
        lifecycle = lifecycle,
        isFocusable = true,
        hasFocus = false,
        visibleArea = 0f,
        cached = cached
    )
}
