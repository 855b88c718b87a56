// Stand-in for the Truecaller Android SDK (com.truecaller.android.sdk.TruecallerSDK), which the
// registry does not serve. No Truecaller app is installed beside this build, so the SDK is never
// usable and hands back no result.
package com.truecaller.android.sdk

import android.app.Activity
import android.content.Intent

class TruecallerSDK private constructor() {

    /** True only where the Truecaller app is installed and can share a profile: never here. */
    val isUsable: Boolean
        get() = false

    /** Returns whether the SDK consumed the result; with no Truecaller app it never does. */
    fun onActivityResultObtained(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    companion object {
        private val shared by lazy { TruecallerSDK() }

        @JvmStatic
        fun getInstance(): TruecallerSDK = shared
    }
}
