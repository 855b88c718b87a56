// Stand-in for the Truecaller Android SDK (com.truecaller.android.sdk.TruecallerSDK), which the
// registry does not serve. No Truecaller app is installed beside this build, so the SDK is never
// usable and hands back no result.
package com.truecaller.android.sdk

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.util.Locale

class TruecallerSDK private constructor() {

    /** True only where the Truecaller app is installed and can share a profile: never here. */
    val isUsable: Boolean
        get() = false

    /** Returns whether the SDK consumed the result; with no Truecaller app it never does. */
    fun onActivityResultObtained(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /** The language of the consent screen. */
    var locale: Locale? = null
        private set

    fun setLocale(locale: Locale) {
        this.locale = locale
    }

    /** Asks the Truecaller app for the user's profile; with no Truecaller app there is none to ask. */
    fun getUserProfile(activity: FragmentActivity) {}

    companion object {
        private val shared by lazy { TruecallerSDK() }

        /** The options and callback of the last init. */
        var scope: TruecallerSdkScope? = null
            private set

        @JvmStatic
        fun init(scope: TruecallerSdkScope) {
            this.scope = scope
        }

        @JvmStatic
        fun getInstance(): TruecallerSDK = shared
    }
}
