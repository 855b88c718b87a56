/*
 * Creates the Platform instance; every call returns a new AndroidPlatform.
 */
package com.dorririx.lib_analytics_viewer_impl

object PlatformProvider {
    fun createPlatform(): Platform {
        return AndroidPlatform()
    }
}
