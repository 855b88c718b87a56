// Stand-in for the listener type of Xiaomi's GetApps install-referrer library
// (com.miui.referrer), which is not bundled. The AppsFlyer SDK implements this listener and looks
// the library's client up by name first, skipping the referrer when it is absent; on the JVM
// (unlike on a device) its classes only link when the listener type exists. The client itself
// stays absent.
package com.miui.referrer.api

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)

    fun onGetAppsServiceDisconnected()
}
