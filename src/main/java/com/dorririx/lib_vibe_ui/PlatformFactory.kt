package com.dorririx.lib_vibe_ui

object PlatformFactory {
    /**
     * Each call returns a new AndroidUtilPlatform.
     */
    fun create(): QuanoRelPlatform {
        return AndroidUtilPlatform()
    }
}
