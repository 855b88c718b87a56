/*
 * Maps a TrendWidgetModel to TrendWidgetData. The card is converted only when present, widgetId
 * becomes the session id, and the widget starts unfocusable, unfocused and with no visible area.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import buzz.mapper.toTrendCardViewData
import com.selrofen.dorririx.bff_models.buzz.TrendWidgetModel

fun TrendWidgetModel.toTrendWidget(
    widgetId: String,
    iid: String,
    cached: Boolean?
): TrendWidgetData {
    return TrendWidgetData(
        iid = iid,
        title = title,
        trendCard = card?.toTrendCardViewData(),
        sessionId = widgetId,
        lifecycle = PlaybackEvent.UnknownEvent,
        isFocusable = false,
        hasFocus = false,
        visibleArea = 0f,
        cached = cached
    )
}
