package com.dorririx.appComponent.guestprofile

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.libPreference.sharedPref.SharedPrefs

/**
 * Remote data source — fetches the list of profile creative URLs from the backend
 * and stores them in the shared preferences.
 */
class GuestProfileRemoteDataSource {

    suspend fun getData(): List<String>? = try {
        BaseRemoteDataSource.get(
            "v1/app/login-screen/assets",
            LoginAssetsResponse::class
        )?.data?.assets?.also {
            // Stored as a set, so duplicate URLs collapse and list order is lost.
            SharedPrefs.setProfileCreatives(HashSet(it))
        }
    } catch (e: Exception) {
        // Any failure yields null, the same as no data.
        null
    }
}
