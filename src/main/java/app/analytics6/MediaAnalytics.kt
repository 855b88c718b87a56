/*
 * Carries analytics fields for a media widget and builds a new extras map on each getExtras call,
 * with the widget stored under the context key.
 */
package app.analytics6

import app.analytics5.ExtrasProvider

data class MediaAnalytics(
    val widgetIndex: Int, val id: String, val iid: String, val widget: String,
    val streamId: String?, val streamType: String?,  val channelId: String?, val widgetViewId: (() -> String)?,
    val cached: Boolean?
) :ExtrasProvider {
    override fun getExtras(): Map<String, String?> {
        // cached.toString() turns a null flag into the text "null" rather than a null value, and
        // the view id supplier runs on every call.
        return hashMapOf(
            "unit_position" to widgetIndex.toString(),
            "contentId" to id,
            "impId" to iid,
            "context" to widget,
            "stid" to streamId,
            "stream_type" to streamType,
            "chid" to channelId,
            "widget_view_id" to widgetViewId?.invoke(),
            "cached_widget" to cached.toString()
        )
    }
}
