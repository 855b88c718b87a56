package com.dorririx.lib_vibe_ui.kmp.analytics

/**
 * Uses the same keys as addStickyCreationImpression, so keep the two in step.
 */
fun addStickyCreationEngagement(
    model: StickyCreationBaseEventModel?,
    scope: EngagementEventScope
) {
    // A null model still writes both session keys, with null values.
    addEventParam(scope, "Vibe_sessionID", model?.vibeSessionId)
    addEventParam(scope, "sticky_creation_sessionID", model?.stickyCreationSessionId)
    // Extra base params go in after the session IDs and are skipped when null.
    model?.extraBaseEvents?.let { extra -> addEventParams(scope, extra) }
}

fun addStickyDataEngagement(
    data: StickyCreationEventDataHolder?,
    engagementEventScope: EngagementEventScope
) {
    addEventParam(engagementEventScope, "text", data?.comment)
    addEventParam(engagementEventScope, "Sticky_color", data?.stickyColor)
    addEventParam(engagementEventScope, "gif_added", data?.gifUrl)
    // For a null comment this becomes the text "null", because toString is called on a nullable
    // length.
    addEventParam(engagementEventScope, "text_char_count", data?.comment?.length.toString())
    // Session params are added after the content params.
    data?.eventsModel?.let { model -> addStickyCreationEngagement(model, engagementEventScope) }
}

fun addStickyCreationImpression(
    model: StickyCreationBaseEventModel?,
    scope: ImpressionEventScope
) {
    addParam(scope, "Vibe_sessionID", model?.vibeSessionId)
    addParam(scope, "sticky_creation_sessionID", model?.stickyCreationSessionId)
    model?.extraBaseEvents?.let { extra -> addParams(scope, extra) }
}

fun addStickyDataImpression(
    data: StickyCreationEventDataHolder?,
    scope: ImpressionEventScope
) {
    addParam(scope, "text", data?.comment)
    addParam(scope, "Sticky_color", data?.stickyColor)
    addParam(scope, "gif_added", data?.gifUrl)
    addParam(scope, "text_char_count", data?.comment?.length.toString())
    data?.eventsModel?.let { model -> addStickyCreationImpression(model, scope) }
}
