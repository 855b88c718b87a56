// Stand-in for MoEngage's push module (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.pushbase.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Handles MoEngage push clicks; by default the app's launcher opens with the payload. */
open class PushMessageListener {

    open fun onHandleRedirection(activity: Activity, payload: Bundle) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.putExtras(payload)
        intent.addFlags(getIntentFlags(payload))
        activity.startActivity(intent)
    }

    open fun getIntentFlags(payload: Bundle): Int =
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
}
