package com.dorririx.lib_vibe_common_api

/**
 * Each getter calls createPlatform() afresh, and nothing is cached here.
 */
object VibeCountReader {

    fun getCountOne():Int{
        return PlatformFactory.createPlatform().bufferSize
    }

    fun getCountTwo():Int{
        return PlatformFactory.createPlatform().cpuCount
    }

    fun getCountThree():Int{
        return PlatformFactory.createPlatform().retryCount
    }
}
