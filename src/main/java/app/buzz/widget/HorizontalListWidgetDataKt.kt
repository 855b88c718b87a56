/*
 * Maps a HorizontalListWidgetModel into HorizontalListWidgetData, with the model's next value
 * carried as nextUrl.
 */
package app.buzz.widget

import app.playback.PlaybackEvent
import buzz.mapper.toHorizontalListItems
import com.selrofen.dorririx.bff_models.buzz.HorizontalListWidgetModel

fun HorizontalListWidgetModel.toHorizontalListWidgetData(
    widgetId: String,
    iid: String,
    cached: Boolean?
): HorizontalListWidgetData {
    // Never focusable; starts unfocused with UnknownEvent and zero visible area, and widgetId
    // becomes sessionId.
    return HorizontalListWidgetData(
        iid,
        title,
        next,
        entries.toHorizontalListItems(),
        widgetId,
        PlaybackEvent.UnknownEvent,
        false,
        false,
        0f,
        cached
    )
}
