package app.analytics3

import com.dorririx.lib_buzz_api.BuzzPlatformFactory

interface BaseListener {

    val extras: HashMap<String, String?>

    val isReady: Boolean

    fun enableTracking() = setTracking(true)

    fun setTracking(isTrackingEnabled: Boolean)

    /**
     * By default this asks a freshly created platform each time and ignores the flag given to
     * setTracking.
     */
    fun isAnalyticsEnabled() = BuzzPlatformFactory.createPlatform().isTrackingEnabled()

    fun onRelease()

    /**
     * Called before the extras are read for sending; the handlers keep their data until onRelease.
     */
    fun onReset() {}
}
