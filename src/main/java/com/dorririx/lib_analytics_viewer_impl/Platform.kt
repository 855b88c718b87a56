package com.dorririx.lib_analytics_viewer_impl

// Interface for cross-platform specific implementations
interface Platform {
    val sessionId: String
    /**
     * Milliseconds; Utils compares successive readings to debounce clicks.
     */
    val currentTimeMillis: Long
    val platform: PlatformName
    fun showToast(message: String)
}
