/*
 * Fetches the Google Play advertising id and the limit-ad-tracking flag once, on the IO
 * dispatcher, and keeps them in process-wide state. Until init completes, getAdvertisingId returns
 * null, and a failed fetch leaves it null for good. Readers get the id only while limit tracking
 * is off, and the same value can be written to or read back from shared preferences under a single
 * key.
 */
package com.dorririx.platform.appInit

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdvertisingIdHelper {

    private val crashReportingManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
    }
    private var advertisingId: String? = null
    private var isInitStarted = false
    private var limitAdTracking = false
    private var cachedGpid: String? = null

    @JvmStatic
    suspend fun init(context: Context) = withContext(Dispatchers.IO) {
        // The started flag is set before the fetch, so any later init returns at once, even after
        // a failed fetch, and the fetch is never retried.
        if (isInitStarted()) return@withContext
        setInitStarted(true)
       // A null result leaves both the id and the tracking flag at their defaults.
       when (val gpidValues = fetchGPIDAndTrackingPref(context)){
           null -> {}
           else -> {
               setAdvertisingId(gpidValues.first)
               setLimitAdTracking(gpidValues.second)
           }
       }
    }

    private suspend fun fetchGPIDAndTrackingPref(context: Context): Pair<String, Boolean>? = withContext(
        Dispatchers.IO) {
        try {
            // Any exception from the client is swallowed and reported as null, the same as a null
            // info object.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            adInfo?.let {
                return@withContext Pair(it.id, adInfo.isLimitAdTrackingEnabled)
            }
        } catch (exception: Exception) {
        }
        return@withContext null
    }

    private fun isInitStarted(): Boolean {
        return isInitStarted
    }

    private fun setAdvertisingId(id: String?) {
        advertisingId = id
    }

    private fun setInitStarted(started: Boolean) {
        isInitStarted = started
    }

    @JvmStatic
    fun getAdvertisingId(): String? {
        // Withholds the id while limit tracking is enabled, even if one was fetched.
        return if (limitAdTracking) null else advertisingId
    }

    @JvmStatic
    fun loadCachedGpid(): String? {
        // Reads the preference again on every call and overwrites cachedGpid with the result.
        cachedGpid = SharedPrefs.getString("sent_gpid", null)
        return cachedGpid
    }

    @JvmStatic
    fun persistGpid() {
        // Stores whatever getAdvertisingId returns, so null is written when tracking is limited or
        // init has not finished.
        SharedPrefs.putString("sent_gpid", getAdvertisingId())
    }

    fun setLimitAdTracking(isLimitEnabled: Boolean){
        this.limitAdTracking = isLimitEnabled
    }
}
