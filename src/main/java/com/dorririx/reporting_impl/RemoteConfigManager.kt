/*
 * Wraps Firebase Remote Config. init must run before any other method, because the lateinit
 * property is unset until then. Defaults come from an XML resource, and the getters return the
 * currently active values.
 */
package com.dorririx.reporting_impl

import analytics.RemoteConfig
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigManager : RemoteConfig {

    lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    private val cacheExpirationSeconds = 600L // 10 minutes

    override fun init() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_call)
    }

    override fun fetchAndActivate(activateFetched: () -> Unit) {
        // Fetched values older than 600 seconds are refetched. The callback runs once activation
        // completes, even if activation fails. A failed fetch is only logged, and the callback is
        // not called.
        firebaseRemoteConfig.fetch(cacheExpirationSeconds).addOnSuccessListener {
            firebaseRemoteConfig.activate().addOnCompleteListener {
                activateFetched.invoke()
            }
        }.addOnFailureListener {
            Log.d("remote config failure", "AppFirebaseConfig")
        }
    }

    override fun getString(key: String): String {
        return firebaseRemoteConfig.getString(key)
    }

    override fun getBoolean(key: String): Boolean {
        return firebaseRemoteConfig.getBoolean(key)
    }

    override fun getLong(key: String): Long {
        return firebaseRemoteConfig.getLong(key)
    }

    override fun fetch() {
        // Uses the library's default cache expiration and does not activate what it fetches.
        firebaseRemoteConfig.fetch()
    }
}
