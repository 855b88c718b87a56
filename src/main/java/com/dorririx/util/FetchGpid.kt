/*
 * Reads the advertising id through Google Play services for the app context, logging any exception
 * and returning null in its place.
 */
package com.dorririx.util

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.util.AppContext

suspend fun fetchGpid(): String? {
    return try {
        AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext())?.id
    } catch (e: Exception) {
        ErrorLogger.logError(e)
        null
    }
}
