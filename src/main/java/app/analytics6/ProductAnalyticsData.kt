/*
 * Holds product analytics, with most fields defaulting to null, and builds a new extras map from
 * them on each call; the click url goes under redirection_topic.
 */
package app.analytics6

import app.analytics5.ExtrasProvider

data class ProductAnalyticsData(
    val widgetIndex: Int,
    val id: String? = null,
    val iid: String? = null,
    val productId: String? = null,
    val clickUrl: String? = null,
    val apiStatus: String? = null,
    val apiLength: Int? = null,
    val currentVideoProgress: String? = null,
    val widgetViewId: (() -> String)?,
    val productIndex: Int? = null
) : ExtrasProvider {
    override fun getExtras(): Map<String, String?> {
        val extrasMap = mutableMapOf<String, String?>()
        extrasMap["unit_position"] = widgetIndex.toString()
        extrasMap["contentId"] = id
        extrasMap["impId"] = iid
        extrasMap["product_id"] = productId
        extrasMap["redirection_topic"] = clickUrl
        // Unlike the ids, API status and length are left out entirely when null instead of being
        // stored as null values; for example, an apiLength of 12 becomes "12".
        apiStatus?.let {
            extrasMap["api_status"] = it
        }
        apiLength?.let {

            extrasMap["api_length"] = it.toString()
        }
        // isNullOrEmpty().not() skips both null and "", so v_cmpl appears only when there is
        // progress text.
        if(currentVideoProgress.isNullOrEmpty().not()) {
            extrasMap["v_cmpl"] = currentVideoProgress
        }
        extrasMap["widget_view_id"] = widgetViewId?.invoke()
        return extrasMap
    }
}
