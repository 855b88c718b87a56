/*
 * On initialize, asks the MoEngage in-app helper to show in-app messages for the given context.
 */
package app.engagement

import android.content.Context
import com.moengage.inapp.MoEInAppHelper
import tracking.EngagementScope

class InAppInitializer : EngagementScope {

    override fun initialize(context: Context) {
        MoEInAppHelper.getInstance().showInApp(context)
    }
}
