// Stand-in for MoEngage's Mi push module (com.moengage:moe-android-sdk), which Maven Central does
// not serve.
package com.moengage.mi

import android.content.Context
import android.os.Build
import android.os.Bundle

class MoEMiPushHelper private constructor() {
    var pushToken: String? = null
        private set
    var dataRegion: String? = null
        private set

    /** Mi push works on Xiaomi's own devices only. */
    fun isEnabled(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun passPushToken(context: Context, token: String) {
        pushToken = token
    }

    fun setDataRegion(context: Context, region: String) {
        dataRegion = region
    }

    fun passPushPayload(context: Context, payload: Bundle?) {}

    fun onNotificationClicked(context: Context, payload: Bundle) {}

    companion object {
        private val sharedInstance by lazy { MoEMiPushHelper() }

        fun getInstance(): MoEMiPushHelper = sharedInstance
    }
}
