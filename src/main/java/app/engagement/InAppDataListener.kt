/*
 * Broadcasts an InAppData object on the "in_app_data" channel when an in-app is shown or
 * dismissed. The other event's flag is null, so receivers tell the two apart by which flag is set.
 */
package app.engagement

import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.InAppData
import com.moengage.inapp.listeners.InAppVisibilityListener
import com.moengage.inapp.model.InAppInfo

class InAppDataListener : InAppVisibilityListener {
    override fun onInAppShown(inAppData: InAppInfo) {
        val data = InAppData(isShown = true, isClosed = null, ty = "in_app_data")
        DataBroadcastSource.broadcastData("in_app_data", data)
    }

    override fun onInAppDismissed(inAppData: InAppInfo) {
        val data = InAppData(isShown = null, isClosed = true, ty = "in_app_data")
        DataBroadcastSource.broadcastData("in_app_data", data)
    }
}
