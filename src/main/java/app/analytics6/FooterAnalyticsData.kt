/*
 * Holds footer widget analytics and turns them into a new string map of extras on each getExtras
 * call. Null fields still appear as keys with null values, and video progress is the only field
 * that is left out when it is null or empty.
 */
package app.analytics6

import app.analytics5.ExtrasProvider

data class FooterAnalyticsData (
    val widgetIndex: Int,
    val id: String?,
    val iid: String?,
    val widget: String?,
    val streamId: String?,
    val chanelId: String?,
    val streamType: String?,
    val url: String?,
    val labelCta: String?,
    val ctaText: String?,
    val currentVideoProgress: String?,
    val widgetViewId: (() -> String)?
) : ExtrasProvider {
    override fun getExtras(): Map<String, String?> {
        val extrasMap = mutableMapOf<String, String?>()
        extrasMap["unit_position"] = widgetIndex.toString()
        extrasMap["contentId"] = id
        extrasMap["impId"] = iid
        extrasMap["stid"] = streamId
        extrasMap["stream_type"] = streamType
        extrasMap["chid"] = chanelId
        extrasMap["url"] = url
        extrasMap["label_cta_text"] = labelCta
        extrasMap["cta_text"] = ctaText
        // The view id supplier is invoked again each time extras are built, so the value reflects
        // that moment rather than construction time.
        extrasMap["widget_view_id"] = widgetViewId?.invoke()
        if(currentVideoProgress.isNullOrEmpty().not()) {
            extrasMap["v_cmpl"] = currentVideoProgress
        }
        return extrasMap
    }
}
