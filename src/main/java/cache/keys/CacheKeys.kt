package cache.keys

import com.dorririx.common.user.UrlConfig

object CacheKeys {
    /**
     * Both keys are built once when the object is initialised, so later BASE_URL changes are not
     * reflected.
     */
    private val WISHLIST_KEY = UrlConfig.BASE_URL+"wishlist"
    private val PROFILE_KEY = UrlConfig.BASE_URL + "profile"
    fun getProfileKey(): String {
        return PROFILE_KEY
    }

    fun getWishlistKey(): String {
        return WISHLIST_KEY
    }

}
