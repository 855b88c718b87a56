// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.core

import android.content.Context
import com.moengage.core.analytics.MoEAnalyticsHelper

object MoECoreHelper {
    /** Logs the user out: the user's attributes are dropped. */
    fun logoutUser(context: Context) {
        MoEAnalyticsHelper.clearUser()
    }
}
