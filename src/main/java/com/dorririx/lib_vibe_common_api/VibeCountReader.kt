/*
 * Exposes three level counts read from the object that PlatformFactory.createPlatform() returns,
 * calling it anew on every read.
 */
package com.dorririx.lib_vibe_common_api

object VibeCountReader {

    fun getCountOne():Int{
        return PlatformFactory.createPlatform().zingLevelOneCount
    }

    fun getCountTwo():Int{
        return PlatformFactory.createPlatform().zingLevelTwoCount
    }

    fun getCountThree():Int{
        return PlatformFactory.createPlatform().zingLevelThreeCount
    }
}
