package com.dorririx.lib_buzz_api

/**
 * Returns a new AndroidPlatform on every call; instances are not shared.
 */
fun createPlatform(): BuzzPlatform = AndroidPlatform()
