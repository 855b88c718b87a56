/*
 * Builds ArticleWidgetData from an article model. Each optional sub-model is mapped to view data
 * only when present, reactions are always built, and the result starts in an idle playback state.
 * createReactionViewData merges the repository's reaction meta for the widget with a
 * WidgetReaction key taken from the model's analytics and profile.
 */
package app.buzz.widget

import app.feed.model.toAnalyticsData
import app.playback.PlaybackEvent
import buzz.mapper.isVideoLike
import buzz.mapper.toLabelCtaViewData
import buzz.mapper.toViewData
import com.selrofen.dorririx.bff_models.buzz.ArticleWidgetModel
import com.dorririx.lib_buzz_api.BuzzReactionRepository
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.toCtaViewData

fun createArticleWidgetData(
    model: ArticleWidgetModel,
    widgetId: String,
    iid: String,
    reactionCountManager: BuzzReactionRepository?,
    cached: Boolean?
): ArticleWidgetData {

    // Media is mapped first because isFocusable later depends on whether it is video-like.
    val media = model.media?.toViewData()
    val profile = model.profile?.toViewData(model.ad?.label, model.vc, false)
    val share = model.share?.toViewData()
    // Unlike the other parts this is never null; without a repository its count and reacted fields
    // are left null.
    val reactions = createReactionViewData(model, widgetId, reactionCountManager)
    val cta = model.cta?.toCtaViewData()
    val labelCta = model.labelCta?.toLabelCtaViewData()
    val analytics = model.analytics?.toAnalyticsData()
    return ArticleWidgetData(
        iid = iid,
        title = model.title,
        suggLabel = model.suggLabel,
        viewCount = model.vc,
        profile = profile,
        share = share,
        reaction = reactions,
        cta = cta,
        labelCta = labelCta,
        analyticsData = analytics,
        media = media,
        shortDescription = model.shortDescription,
        sessionId = widgetId,
        lifecycle = PlaybackEvent.UnknownEvent,
        isFocusable = media.isVideoLike(),
        hasFocus = false,
        visibleArea = 0f,
        cached = cached
    )
}

fun createReactionViewData(
    model: ArticleWidgetModel,
    widgetId: String,
    reactionCountManager: BuzzReactionRepository?
): ReactionViewData {
    // The pair's first value feeds count and its second feeds reacted; a null repository or a null
    // result leaves both null.
    val reactionMeta =
        reactionCountManager?.mapReactionMeta(widgetId, model.rxn)
    return ReactionViewData(
        count = reactionMeta?.first,
        reacted = reactionMeta?.second,
        reactionType = ReactionType.WidgetReaction(
            entityId = widgetId,
            entityType = model.analytics?.eType,
            entityCreatorId = model.profile?.id,
            parentType = model.analytics?.pType
        ),
        widgetId = widgetId
    )
}
