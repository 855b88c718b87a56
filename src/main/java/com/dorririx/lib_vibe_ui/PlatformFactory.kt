@file:JvmName("PlatformFactory")

package com.dorririx.lib_vibe_ui

/**
 * Each call returns a new AndroidUtilPlatform; Java callers see it as PlatformFactory.create().
 */
fun create(): QuanoRelPlatform {
    return AndroidUtilPlatform()
}
