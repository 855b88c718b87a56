/*
 * Caches the device advertising ID and its limit-ad-tracking flag from Google Play services, and
 * keeps the last sent ID in shared preferences. init is the only caller of the fetch. It runs once
 * per process because the started flag is set before fetching, so later calls return even when the
 * first fetch failed. getGpid hides the ID while tracking is limited, and saveSentGpid stores that
 * filtered value under "sent_gpid", which loadSentGpid reads back.
 */
package com.dorririx.core.appInit

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AdvertisingIdHelper {

    /**
     * Written only by loadSentGpid and never read elsewhere in this object.
     */
    private var storedGpid: String? = null

    fun isInitStarted(): Boolean = initStarted
    fun setLimitAdTracking(newLimitAdTracking: Boolean){
        limitAdTracking = newLimitAdTracking
    }
    fun setGpid(newGpid: String?){
        gpid = newGpid
    }
    fun setInitStarted(newState: Boolean){
        initStarted = newState
    }


    private var gpid: String? = null
    private var limitAdTracking = false // For users who opted out of GPID sharing
    private var initStarted = false // To prevent multiple initializations

    /**
     * The blocking Play services lookup runs on Dispatchers.IO, and any exception becomes a null
     * result.
     */
    private suspend fun fetchGPIDAndTrackingPref(context: Context): Pair<String?, Boolean>? {
        return withContext(Dispatchers.IO) {
            try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)?.let {
                    val advertisingId = it.id
                    val isLimitAdTrackingEnabled = it.isLimitAdTrackingEnabled
                    advertisingId to isLimitAdTrackingEnabled // Return the pair here
                }
            } catch (e: Exception) {
                null // Indicate failure
            }
        }
    }

    /**
     * For example, with gpid "x" and limitAdTracking true, this returns null.
     */
    fun getGpid(): String? {
        return if (limitAdTracking) {
            null
        } else gpid
    }

    fun loadSentGpid(): String? {
        storedGpid = DorririxPrefs.getString("sent_gpid", null)
        return storedGpid
    }

    suspend fun init( context: Context){
        withContext(Dispatchers.IO) {
            if(isInitStarted()){
                return@withContext
            }
            setInitStarted(true)
            // A null result returns early, leaving gpid null and limitAdTracking false, so getGpid
            // yields null.
            val (retrievedGpid, retrievedLimitAdTracking) = fetchGPIDAndTrackingPref(context)
                ?: return@withContext
            setGpid(retrievedGpid)
            setLimitAdTracking(retrievedLimitAdTracking)
        }
    }
    /**
     * Saves the filtered ID, so null is stored while tracking is limited.
     */
    fun saveSentGpid() {
        DorririxPrefs.saveString("sent_gpid", getGpid())
    }
}
