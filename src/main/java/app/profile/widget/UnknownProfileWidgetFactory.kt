/*
 * Builds an UnknownProfileWidgetData with fixed starting session values.
 */
package app.profile.widget

import app.playback.PlaybackEvent

fun createUnknownWidget(): UnknownProfileWidgetData {
    // Every instance gets the same sessionId "unknown", unlike mapped widgets, which take theirs
    // from widgetId.
    return UnknownProfileWidgetData(
        isFocusable = false,
        sessionId = "unknown",
        cached = false,
        hasFocus = false,
        lifecycle = PlaybackEvent.UnknownEvent,
        visibleArea = 1f,
    )
}
