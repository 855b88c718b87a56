/*
 * Returns the platform's zoomSliderTimeoutSec, calling PlatformFactory.createPlatform() on each
 * read.
 */
package com.dorririx.lib_vibe_common_api

object VibeFlagReader {

    fun getFlag():Int{
        return PlatformFactory.createPlatform().zoomSliderTimeoutSec
    }
}
