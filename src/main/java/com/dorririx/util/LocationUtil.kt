package com.dorririx.util

import analytics.events.tracking.EventTracker
import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dorririx.core.kotlinExtensions.appContext
import com.dorririx.core.permission.PermissionManager
import com.dorririx.core.permission.PermissionManager2
import com.dorririx.core.util.DeviceInfo
import com.dorririx.core.util.NetworkUtils
import com.dorririx.core.util.sharedPref.SharedPrefHelper
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class LocationUtil {

    private val fusedClient: FusedLocationProviderClient? = LocationServices.getFusedLocationProviderClient(appContext())
    private var lastLocation: Location? = null

    /**
     * Builds the request used only by the requestUpdates fallback, with 30 s and 15 s values and
     * balanced power priority.
     */
    private fun createLocationRequest(): LocationRequest {
        return LocationRequest.o3().apply {
            s3(TimeUnit.SECONDS.toMillis(30))
            r3(TimeUnit.SECONDS.toMillis(15))
            u3(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates(block: ((Location?) -> Unit)?) {
        // Updates are removed as soon as a result arrives, so each call delivers one location and
        // then stops listening.
        fusedClient?.requestLocationUpdates(createLocationRequest(), object : LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.let {
                    for (location in locationResult.p3()) {
                        block?.invoke(locationResult.p3().maxByOrNull { it.accuracy })
                        fusedClient?.removeLocationUpdates(this)
                    }
                }
            }
        }, null as Looper?)
    }

    private fun toJson(location: Location?): JSONObject? {
        return location?.let {
            try {
                JSONObject().apply {
                    put("lat", location.latitude.toString())
                    put("long", location.longitude.toString())
                    put("alt", location.altitude.toString())
                    put("acc", location.accuracy.toString())
                    put("pcd", location.provider)
                }
            } catch (e: JSONException) {
                null
            }
        }
    }

    private fun requestLocation(block: (Location?) -> Unit, afterPermission: Boolean = false) {
        // The cached location is reused unless afterPermission is set; sendLocationToServer always
        // passes false.
        if (lastLocation != null && !afterPermission) {
            block(lastLocation)
        } else {
            fetchLastLocation(block = {
                it?.let {
                    lastLocation = it
                    EventTracker.updateLocation(lastLocation)
                    block(it)
                }
            })
        }
    }

    private fun isDueAfterPermission(forceSend: Boolean): Boolean {
        // With no stored time the default 0 makes the gap huge, so the first check is always due.
        val sendTime = SharedPrefHelper.getLong(sendTimeKey, 0L)
        val timeDiff = System.currentTimeMillis() - sendTime
        val moreThan5Min = timeDiff > TimeUnit.MINUTES.toMillis(5)

        // True only when forced and more than 5 minutes have passed; a send 4 minutes ago gives
        // false.
        return moreThan5Min && forceSend
    }

    private fun isDueForForcedSend(): Boolean {
        val sendTime = SharedPrefHelper.getLong(sendTimeKey, 0L)
        val timeDiff = System.currentTimeMillis() - sendTime
        val moreThan3Days = timeDiff >= TimeUnit.DAYS.toMillis(3)

        val rand = DeviceInfo.randomValue()
        // A random value that is a multiple of 3 sends even inside the 3-day window; 9 passes, 10
        // does not.
        val threeChances = rand % 3 == 0L

        return moreThan3Days || threeChances
    }

    fun getLastLocation() = lastLocation

    /**
     * Null until requestLocation has cached a fetched location.
     */
    fun getLastLocationJson() = lastLocation?.let { toJson(lastLocation) }

    @SuppressLint("MissingPermission")
    fun fetchLastLocation(block: ((Location?) -> Unit)?) {
        val lastLocationTask = fusedClient?.u()

        // The chain is null only when the client or its task is null, and block then gets null at
        // once. A failed task falls back to live updates.
        if (lastLocationTask?.addOnSuccessListener(LastLocationCallback(block))?.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    requestUpdates(block)
                }
            }) == null) {
            block?.invoke(null)
        }
    }

    @SuppressLint("MissingPermission")
    private inner class LastLocationCallback(private val block: ((Location?) -> Unit)?)
        : OnSuccessListener<Location> {
        override fun onSuccess(location: Location?) {
            fusedClient?.v()?.addOnSuccessListener(AvailabilityCallback(location))
        }

        private inner class AvailabilityCallback(private val location: Location?)
            : OnSuccessListener<LocationAvailability> {
            override fun onSuccess(locationAvailability: LocationAvailability?) {
                // The last known location is used only when o3() is true and the location is
                // non-null; otherwise live updates are requested.
                if (locationAvailability?.o3() == true && location != null) {
                    block?.invoke(location)
                } else {
                    requestUpdates(block)
                }
            }
        }
    }

    fun sendLocationIfPermitted(forceSend: Boolean = false) {
        // Nothing is fetched or sent unless the permissions returned for 1 are granted.
        if (PermissionManager.hasPermissions(PermissionManager2.getPermissions(1))) sendLocationToServer(forceSend)
    }

    fun sendLocation() {
        sendLocationIfPermitted(false)
    }

    fun sendLocationToServer(afterPermission: Boolean) {
        requestLocation({ loc ->
            if (isDueAfterPermission(afterPermission) || isDueForForcedSend()) {
                NetworkUtils.request(0, "/updatelocation", null, toJson(loc), null, null)
                // The send time is stored right after the request is issued, not on a response,
                // and it gates both checks above.
                SharedPrefHelper.putLong(sendTimeKey, System.currentTimeMillis())
            }
        }, false)
    }

    companion object {
        @Volatile
        private var INSTANCE: LocationUtil? = null

        val sendTimeKey = "location_send_time"

        fun getOrCreate(): LocationUtil {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LocationUtil().also { INSTANCE = it }
            }
        }
    }
}
