/*
 * Supplies login-screen background image URLs from preferences, falling back to three fixed
 * default URLs.
 */
package com.dorririx.profileImpl.guestprofile

import com.dorririx.libPreference.sharedPref.DorririxPrefs

class GuestProfileLocalDataSource {

    private fun getDefaultImages() =
        listOf(
            "https://images.example/normal/login_screen_img11633674542302.png",
            "https://images.example/normal/login_screen_img21633674570558.png",
            "https://images.example/normal/login_screen_img31633674601435.png"
        )

    private fun getCachedImages(): List<String> {
        val defaultImagesSet = HashSet(getDefaultImages())
        // The defaults are handed to the preferences lookup, and a null result also falls back to
        // them, so getData never returns null.
        return DorririxPrefs.getLoginBackgroundImagesList(defaultImagesSet)?.let { ArrayList(it) }
            ?: getDefaultImages()
    }

    suspend fun getData(): List<String>? {
        return getCachedImages()
    }

}
