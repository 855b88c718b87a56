/*
 * Holds the profile and wishlist cache keys, each built from the base URL plus a suffix.
 */
package cache.keys

import com.dorririx.common.user.UrlConfig

/**
 * Both keys are read once when the object is first used, and the getters return those stored
 * strings.
 */
object CacheKeys {
    private val WISHLIST_KEY = UrlConfig.baseUrl+"wishlist"
    private val PROFILE_KEY = UrlConfig.baseUrl + "profile"
    fun getProfileKey(): String {
        return PROFILE_KEY
    }

    fun getWishlistKey(): String {
        return WISHLIST_KEY
    }

}
