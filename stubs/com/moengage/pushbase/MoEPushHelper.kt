// Stand-in for MoEngage's push module (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.pushbase

import android.os.Bundle
import com.moengage.pushbase.push.PushMessageListener

class MoEPushHelper private constructor() {
    var messageListener: PushMessageListener = PushMessageListener()
        private set

    fun registerMessageListener(listener: PushMessageListener) {
        messageListener = listener
    }

    /** MoEngage's pushes carry the "moengage" key. */
    fun isFromMoEngagePlatform(payload: Bundle?): Boolean = payload?.containsKey("moengage") == true

    companion object {
        private val sharedInstance by lazy { MoEPushHelper() }

        fun getInstance(): MoEPushHelper = sharedInstance
    }
}
