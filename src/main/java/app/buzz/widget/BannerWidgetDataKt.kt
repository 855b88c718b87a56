/*
 * Maps a BannerWidgetModel into BannerWidgetData, taking only its text fields.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import com.selrofen.dorririx.bff_models.buzz.BannerWidgetModel

fun BannerWidgetModel.toBannerWidgetData(
    widgetId: String,
    iid: String,
    cached: Boolean?
): BannerWidgetData {
    // Starts unfocusable and unfocused, with UnknownEvent and zero visible area; widgetId becomes
    // sessionId.
    return BannerWidgetData(
        subText,
        text,
        iid,
        false,
        false,
        PlaybackEvent.UnknownEvent,
        widgetId,
        0f,
        cached
    )
}
