/*
 * Gives code outside the module a BuzzPlatform, building a new AndroidPlatform on every call.
 */
package com.dorririx.lib_buzz_api

object BuzzPlatformFactory {
    fun createPlatform(): BuzzPlatform = AndroidPlatform()
}
