package app.engagement

import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.InAppData
import inapplisteners.InAppVisibilityListener
import inappmodels.InAppInfo

class InAppDataListener : InAppVisibilityListener {
    /**
     * Both callbacks broadcast on in_app_data. Each sets only its own flag and leaves the other
     * null.
     */
    override fun onInAppShown(inAppData: InAppInfo) {
        val data = InAppData(isInAppShowing = true, isInAppDismiss = null, _source = "in_app_data")
        DataBroadcastSource.broadcastData("in_app_data", data)
    }

    override fun onInAppDismissed(inAppData: InAppInfo) {
        val data = InAppData(isInAppShowing = null, isInAppDismiss = true, _source = "in_app_data")
        DataBroadcastSource.broadcastData("in_app_data", data)
    }
}
