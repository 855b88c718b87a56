/*
 * Supplies the PlayerPlatform implementation, always a new AndroidPlatform.
 */
package com.dorririx.ai_creation_impl

fun createPlatform(): PlayerPlatform = AndroidPlatform()
