/*
 * Converts the BFF MediaWidgetModel into MediaWidgetData and back again. createMediaWidgetData
 * maps each nested model to view data and builds reaction state through buildReactionData. It also
 * starts a new, unfocused playback session. toBuzzItem goes the other way through the model
 * builder. It does not write back compactMode, sectionHeader, iid, the playback fields or cached.
 */
package app.buzz.widget

import buzz.mapper.toMediaData
import app.feed.model.toAnalyticsData
import app.feed.model.toBuzzModel
import app.playback.PlaybackEvent
import buzz.mapper.isVideoLike
import buzz.mapper.toBffLabelCta
import buzz.mapper.toBffModel
import buzz.mapper.toLabelCtaViewData
import buzz.mapper.toViewData
import com.selrofen.dorririx.bff_models.buzz.CompactVideo
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.MediaWidgetModel
import com.dorririx.lib_buzz_api.BuzzReactionRepository
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.toBuzzCta
import com.dorririx.lib_buzz_api.data.view.toCtaViewData

/**
 * widgetId becomes both the sessionId and the reaction entity id. Compact mode holds only when
 * layoutType is CompactVideo, so a null layoutType gives false.
 */
fun MediaWidgetModel.createMediaWidgetData(
    widgetId: String,
    iid: String,
    reactionCountManager: BuzzReactionRepository?,
    layoutType: LayoutType?,
    header: String?,
    cached: Boolean?
): MediaWidgetData {
    // Mapped once and used both for the media field and for isFocusable, so both read the same
    // instance.
    val mediaViewData = media?.toViewData()
    // Playback starts as UnknownEvent with no focus and a visible area of 0. vc feeds both
    // viewCount and the profile's view count, and isAiEnhanceEnabled is always null here.
    return MediaWidgetData(
        iid = iid,
        title = title,
        suggLabel = suggLabel,
        viewCount = vc,
        profile = profile?.toViewData(
            sponsoredLabel = ad?.label,
            viewCount = vc,
            isCompactMode = layoutType is CompactVideo
        ),
        share = share?.toViewData(),
        reaction = buildReactionData(widgetId, reactionCountManager),
        cta = cta?.toCtaViewData(),
        labelCta = labelCta?.toLabelCtaViewData(),
        analyticsData = analytics?.toAnalyticsData(),
        media = mediaViewData,
        commerce = commerce,
        compactMode = layoutType is CompactVideo,
        sectionHeader = header,
        isAiEnhanceEnabled = null,
        sessionId = widgetId,
        lifecycle = PlaybackEvent.UnknownEvent,
        isFocusable = mediaViewData.isVideoLike(),
        hasFocus = false,
        visibleArea = 0f,
        containerAspRatio = aspRatio,
        cached = cached
    )
}

/**
 * This is a getter, so each access builds a new model, and its type is always "media".
 */
val MediaWidgetData.toBuzzItem get() = MediaWidgetModel
    .Builder(sessionId)
    .setType("media")
    .setTitle(title)
    .setSuggLabel(suggLabel)
    .setViewCount(viewCount)
    .setAnalytics(analyticsData?.toBuzzModel())
    .setCommerce(commerce)
    .setCta(cta?.toBuzzCta())
    .setLabelCta(labelCta?.toBffLabelCta())
    .setProfile(profile?.toBffModel())
    .setMedia(media?.toMediaData())
    .setReactionMeta(reaction?.toBffModel())
    .setShare(share?.toBffModel())
    .setAspRatio(containerAspRatio)
    .build()

/**
 * Always returns a ReactionViewData, even when no repository is given.
 */
fun MediaWidgetModel.buildReactionData(
    widgetId: String,
    reactionCountManager: BuzzReactionRepository?,
): ReactionViewData {
    // With a null repository this pair is null, so count and reacted stay null while reactionType
    // and widgetId are still filled.
    val reactionData = reactionCountManager?.mapReactionMeta(widgetId, rxn)
    // Entity and parent types come from analytics and the creator id from profile. Each is null
    // when that part of the model is absent.
    return ReactionViewData(
        count = reactionData?.first,
        reacted = reactionData?.second,
        reactionType = ReactionType.WidgetReaction(
            entityId = widgetId,
            entityType = analytics?.eType,
            entityCreatorId = profile?.id,
            parentType = analytics?.pType
        ),
        widgetId = widgetId
    )
}
