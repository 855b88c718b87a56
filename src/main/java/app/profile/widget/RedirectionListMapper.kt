/*
 * Maps a backend redirection-list model to RedirectionListWidgetData, copying content and giving
 * session fields fixed starting values.
 */
package app.profile.widget

import com.selrofen.dorririx.bff_models.profile.RedirectionListWidgetModel
import com.dorririx.profile_api.data.views.RedirectInfoData
import app.playback.PlaybackEvent

fun RedirectionListWidgetModel.toRedirectionListWidget(widgetId: String): RedirectionListWidgetData {
    return RedirectionListWidgetData(
        headerImg = this.headerImg,
        entries = this.entries?.map {
            // Positional arguments must match the RedirectInfoData constructor order; a null
            // entries list stays null rather than becoming empty.
            RedirectInfoData(it.image, it.text, it.clickUrl)
        },
        sessionId = widgetId,
        isFocusable = false,
        cached = false,
        hasFocus = false,
        lifecycle = PlaybackEvent.UnknownEvent,
        visibleArea = 1f,
    )
}
