/*
 * Writes sticky-creation fields into engagement or impression event scopes under fixed keys, with
 * one function pair for each scope type. Each data function writes its four content keys and then
 * calls its matching creation function with the nested model. A null model or holder still writes
 * every fixed key, with null values.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

fun addStickyCreationEngagement(
    model: StickyCreationBaseEventModel?,
    scope: EngagementEventScope
) {
    scope.addEventParam("Vibe_sessionID", model?.vibeSessionId)
    scope.addEventParam("sticky_creation_sessionID", model?.stickyCreationSessionId)
    // The extra map is added after the two fixed keys.
    model?.extraBaseEvents?.let { extra -> scope.addEventParams(extra) }
}

fun addStickyDataEngagement(
    data: StickyCreationEventDataHolder?,
    engagementEventScope: EngagementEventScope
) {
    engagementEventScope.addEventParam("text", data?.comment)
    engagementEventScope.addEventParam("Sticky_color", data?.stickyColor)
    engagementEventScope.addEventParam("gif_added", data?.gifUrl)
    // For a null comment the length is null, and calling toString on it gives the text "null"
    // rather than a null value.
    engagementEventScope.addEventParam("text_char_count", data?.comment?.length.toString())
    data?.eventsModel?.let { model -> addStickyCreationEngagement(model, engagementEventScope) }
}

fun addStickyCreationImpression(
    model: StickyCreationBaseEventModel?,
    scope: ImpressionEventScope
) {
    scope.addParam("Vibe_sessionID", model?.vibeSessionId)
    scope.addParam("sticky_creation_sessionID", model?.stickyCreationSessionId)
    model?.extraBaseEvents?.let { extra -> scope.addParams(extra) }
}

fun addStickyDataImpression(
    data: StickyCreationEventDataHolder?,
    scope: ImpressionEventScope
) {
    scope.addParam("text", data?.comment)
    scope.addParam("Sticky_color", data?.stickyColor)
    scope.addParam("gif_added", data?.gifUrl)
    scope.addParam("text_char_count", data?.comment?.length.toString())
    data?.eventsModel?.let { model -> addStickyCreationImpression(model, scope) }
}
