// Stand-in for the Truecaller Android SDK (com.truecaller.android.sdk.TruecallerSDK), which the
// registry does not serve. No Truecaller app is installed beside this build: the SDK is usable only
// once a test's own call hands it the profile that app would share (shareProfile), and
// getUserProfile then hands that profile to the callback of the last init, as the app's consent
// screen would.
package com.truecaller.android.sdk

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import java.util.Locale

class TruecallerSDK private constructor() {

    /** True only where a Truecaller app can share a profile: here, once a test has set one. */
    val isUsable: Boolean
        get() = sharedProfile != null

    /** Returns whether the SDK consumed the result; with no Truecaller app to answer it never does. */
    fun onActivityResultObtained(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /** The language of the consent screen. */
    var locale: Locale? = null
        private set

    fun setLocale(locale: Locale) {
        this.locale = locale
    }

    /** Asks the Truecaller app for the user's profile; the answer reaches the init's callback on the main thread. */
    fun getUserProfile(activity: FragmentActivity) {
        val callback = scope?.callback ?: return
        Handler(Looper.getMainLooper()).post {
            val profile = sharedProfile
            if (profile != null) callback.onSuccessProfileShared(profile) else callback.onFailureProfileShared(TrueError(2))
        }
    }

    companion object {
        private val shared by lazy { TruecallerSDK() }

        /** The options and callback of the last init. */
        var scope: TruecallerSdkScope? = null
            private set

        /** The profile the Truecaller app would share: none unless a test's own call sets one. */
        private var sharedProfile: TrueProfile? = null

        /** For tests: what a signed-in Truecaller app would share (null: no Truecaller app). */
        @JvmStatic
        fun shareProfile(profile: TrueProfile?) {
            sharedProfile = profile
        }

        @JvmStatic
        fun init(scope: TruecallerSdkScope) {
            this.scope = scope
        }

        @JvmStatic
        fun getInstance(): TruecallerSDK = shared
    }
}
