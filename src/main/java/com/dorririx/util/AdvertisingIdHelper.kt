/*
 * Keeps the advertising id and the limit-ad-tracking flag in process-wide state. init fetches both
 * from Google Play services once, on the IO dispatcher. getDeviceIdfa blocks to look the id up
 * through the Snowplow utility when nothing is cached. The id last sent is kept in shared
 * preferences under "sent_gpid". Every read goes through getAdvertisingId, which returns null
 * while tracking is limited.
 */
package com.dorririx.util

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.util.AppContext
import com.dorririx.core.util.sharedPref.SharedPrefHelper
import com.snowplowanalytics.snowplow.tracker.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object AdvertisingIdHelper {

    private var limitAdTracking = false
    /**
     * Set before the fetch, so a later init returns at once even if the first fetch failed or is
     * still running.
     */
    private var initStarted = false
    private var gpid: String? = null
    private var sentGpid: String? = null

    // The id is withheld while the user has limited ad tracking
    @JvmStatic
    fun getAdvertisingId(): String? = if (limitAdTracking) null else gpid

    @JvmStatic
    fun setGpid(gpid: String?) {
        this.gpid = gpid
    }

    @JvmStatic
    fun loadSentGpid(): String? {
        sentGpid = SharedPrefHelper.getString("sent_gpid", null)
        return sentGpid
    }

    @JvmStatic
    suspend fun init(context: Context?): Unit = withContext(Dispatchers.IO) {
        if (initStarted) return@withContext
        initStarted = true
        // A null result from a failed fetch leaves the earlier values unchanged.
        fetchGpidAndTrackingPref(context)?.let { result ->
            setGpid(result.first)
            setLimitAdTracking(result.second)
        }
    }

    @JvmStatic
    fun saveSentGpid() {
        // Stores the filtered id, so null is stored while tracking is limited.
        SharedPrefHelper.putString("sent_gpid", getAdvertisingId())
    }

    suspend fun fetchGpidAndTrackingPref(context: Context?): Pair<String, Boolean>? = withContext(Dispatchers.IO) {
        return@withContext try {
            // Returns the id paired with the tracking flag; any exception is logged and turned
            // into null.
            AdvertisingIdClient.getAdvertisingIdInfo(context)?.let { info ->
                info.id to info.isLimitAdTrackingEnabled
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            null
        }
    }

    @Throws(InterruptedException::class)
    fun getDeviceIdfa(): String? = runBlocking {
        withContext(Dispatchers.Default) {
            // While tracking is limited, this is null, so a lookup runs on every call and the
            // result is still null.
            getAdvertisingId()?.let {
                return@withContext getAdvertisingId()
            }
            val gpid = Util.getAdvertisingId(AppContext.getContext())
            setGpid(gpid)
            return@withContext getAdvertisingId()
        }
    }

    fun setLimitAdTracking(limitAdTracking: Boolean) {
        this.limitAdTracking = limitAdTracking
    }

}
