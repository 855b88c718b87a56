/*
 * Turns a push notification click into a launch of DeepLinkActivity, passing it the push payload
 * plus a "deep_link" URL built from that payload. The URL is taken as-is from "moe_webUrl" when
 * that key is present. Otherwise it is "gcm_webUrl" with every non-null payload extra appended as
 * a query parameter. Any exception is logged and the superclass redirection runs instead.
 */
package app.engagement

import analytics.Logger
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.moengage.pushbase.push.PushMessageListener
import com.dorririx.core.activities.DeepLinkActivity

class DeepLinkPushListener(private val crashReportingManager: Logger) : PushMessageListener() {

    private fun buildWebUrl(payload: Bundle): String? {
        if (payload.containsKey("moe_webUrl"))
            return payload.getString("moe_webUrl")
        // The extras include gcm_webUrl itself, so it is also repeated in the query string.
        val moeWebUrl = Uri.parse(payload.getString("gcm_webUrl"))
        val builder = moeWebUrl.buildUpon()
        builder?.apply {
            appendExtras(payload, this)
        }
        return builder.build().toString()
    }

    /**
     * Helper method to append any extras that might be present in the [Bundle]
     *
     * @param uriBuilder of type [Uri.Builder] to add custom key-value pair to the deep link url
     */
    private fun appendExtras(extras: Bundle?, uriBuilder: Uri.Builder) {
        if (extras != null && !extras.isEmpty) {
            val keySetOfExtra = extras.keySet()
            for (key in keySetOfExtra) {
                if (key != null && key.isNotEmpty()) {
                    val value: Any? = extras[key]
                    if (value != null) {
                        // Values are converted with toString, so an extra "id" holding the Int 5
                        // adds "id=5".
                        uriBuilder.appendQueryParameter(key, value.toString())
                    }
                }
            }
        }
    }

    override fun onHandleRedirection(activity: Activity, payload: Bundle) {
        try {
            val intent = Intent(activity, DeepLinkActivity::class.java)
            // This is put into the payload before the extras are copied, so the activity receives
            // deep_link. buildWebUrl runs before the key exists, so deep_link never becomes part
            // of the URL.
            payload.putString("deep_link", buildWebUrl(payload))
            intent.putExtras(payload)
            intent.addFlags(getIntentFlags(payload))
            activity.startActivity(intent)
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            super.onHandleRedirection(activity, payload)
        }
    }
}
