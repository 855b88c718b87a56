package app.buzz.widget

import app.playback.PlaybackEvent

/**
 * Creates a placeholder widget with an unknown widget id.
 */
fun createPlaceholderWidget(): PlaceholderWidgetData =
    PlaceholderWidgetData(
        title = null,
        sessionId = "unknown",
        lifecycle = PlaybackEvent.UnknownEvent,
        isFocusable = false,
        hasFocus = false,
        visibleArea = 0f,
        cached = null
    )
