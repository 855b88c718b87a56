/*
 * Builds a new AndroidPlatform on every call; nothing is cached here.
 */
package com.dorririx.lib_vibe_common_api

object PlatformFactory {
    fun createPlatform(): PlatformInfo = AndroidPlatform()
}
