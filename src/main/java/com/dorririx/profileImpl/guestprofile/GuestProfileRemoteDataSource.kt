/*
 * Fetches login-screen background image URLs from the network and stores them in preferences for
 * the local source.
 */
package com.dorririx.profileImpl.guestprofile

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.libPreference.sharedPref.DorririxPrefs

class GuestProfileRemoteDataSource {
    suspend fun getData(): List<String>? {
        try {
            val creativeImages = BaseRemoteDataSource.asyncGET(
                "v1/app/login-screen/assets",
                ProfileCreativesResponseModel::class
            )?.data?.backgroundImages

            creativeImages?.let { images ->
                val loginBackgroundImagesSet = HashSet(images)
                // Only a non-null list is stored, as a set, so duplicates collapse and order is
                // lost; any exception yields null.
                DorririxPrefs.setLoginBackgroundImagesList(loginBackgroundImagesSet)
                return images
            }
        }catch (ex: Exception){
            // any failure falls back to null
        }
        return null
    }
}
