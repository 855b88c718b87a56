/*
 * Opens the "moe_webUrl" attribute of an in-app custom action through DeeplinkNavigator. A null
 * event, action, payload or attribute map, or a map without that key, yields null, and nothing is
 * opened. A present value is converted with toString and opened only if not blank.
 */
package app.engagement

import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.extentions.isNotNullOrBlank
import com.dorririx.core.util.DeeplinkNavigator
import com.moengage.inapp.listeners.InAppActionListener
import com.moengage.inapp.model.InAppActionEvent

class WebUrlInAppListener : InAppActionListener {
    override fun onCustomAction(data: InAppActionEvent?) {
        val extractedWebUrl = extractWebUrl(data?.action?.payload?.attributes)

        if (extractedWebUrl.isNotNullOrBlank()) {
            DeeplinkNavigator.openUrl(FragmentUtils.appContext, extractedWebUrl)
        }
    }

    private fun extractWebUrl(attributes: Map<String, Any?>?): String? {
        if (attributes.isNullOrEmpty()) return null
        if (attributes.containsKey("moe_webUrl")) return attributes["moe_webUrl"].toString()
        return null
    }
}
