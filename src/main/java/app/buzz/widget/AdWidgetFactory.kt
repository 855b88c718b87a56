/*
 * Maps an ad widget model to AdWidgetData in its starting playback state. The widget id doubles as
 * session id, the lifecycle is unknown, focus is off and the visible area is zero.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import com.selrofen.dorririx.bff_models.buzz.AdWidgetModel

fun createAdWidgetData(
    model: AdWidgetModel,
    widgetId: String,
    iid: String,
    cached: Boolean?
): AdWidgetData {
    return AdWidgetData(
        iid = iid,
        title = model.title,
        sessionId = widgetId,
        lifecycle = PlaybackEvent.UnknownEvent,
        isFocusable = false,
        hasFocus = false,
        visibleArea = 0f,
        cached = cached
    )
}
