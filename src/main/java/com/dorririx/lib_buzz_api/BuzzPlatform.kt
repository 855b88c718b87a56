package com.dorririx.lib_buzz_api

/**
 * Hooks the buzz module needs from the host; createPlatform supplies the Android implementation.
 */
interface BuzzPlatform {
    //Basic id Utils
    fun generateId(): String

    //Api headers utils
    suspend fun getAuthHeaders(): Map<String,String>

    //Time Provider
    fun getCurrentTimeMillis(): Long

    //Feature flag utils
    fun isBuzzTabEnabled(): Boolean
    fun getNetworkCacheTtl(): Long
    fun getNetworkRetryDelay(): Long
    fun isBuzzFlagEnabled(): Boolean
    fun isNetworkLoggingEnabled(): Boolean
    // Percent of the screen height a media widget may take
    fun heightPercent(): Int
    fun getPageSize(): Int
    fun isCommerceEnabled(): Boolean

    //Utils
    fun showToast(message: String)
    fun isWishListEnabled(): Boolean
    fun isOfflineModeEnabled(): Boolean
    /**
     * Getters whose names end in Ms return milliseconds.
     */
    fun getBannerDelayMs(): Long
    fun getAutoScrollDelayMs(): Long
    fun getPrefetchDelayMs(): Long
    // Whether a long click on the feed header's profile avatar is wired in
    fun isProfileLongClickEnabled(): Boolean
    // How long (ms) an article widget must stay visible before its view event is sent
    val contentViewDelayMs: Long
    fun isReactionsEnabled(): Boolean
    // Performance events of the feed's pages, widgets, images and players
    fun isTrackingEnabled(): Boolean
    // Whether debug tools such as the analytics viewer are available (debug builds)
    fun isAvailable(): Boolean
    // The logged-in user's id
    fun userId(): String?
    // Whether a user (not a guest) is signed in
    fun isLoggedIn(): Boolean
    // The feed's first-response file cache: whether it is on, and how old (ms) a cached feed may be
    fun isCacheEnabled(): Boolean
    fun getMaxCacheAge(): Long
    // Whether widget models are kept in memory by id during a feed session
    fun isWidgetModelCacheEnabled(): Boolean

}
