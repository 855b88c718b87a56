/*
 * Carries widget analytics for a mute event, built by toMuteAnalytics. It exposes position,
 * content, impression, stream and view ids as a new extras map on each call.
 */
package app.analytics6

import app.analytics5.ExtrasProvider

data class MuteAnalytics(
    val widgetIndex: Int,
    val id: String,
    val iid: String,
    val widget: String,
    val streamId: String?,
    val widgetViewId: (() -> String)?
) : ExtrasProvider {
    override fun getExtras(): Map<String, String?> {
        return hashMapOf(
            "unit_position" to widgetIndex.toString(),
            "contentId" to id,
            "impId" to iid,
            "stid" to streamId,
            "widget_view_id" to widgetViewId?.invoke()
        )
    }
}
