package com.dorririx.lib_vibe_common_api

/**
 * Each getter calls createPlatform() afresh, and nothing is cached here.
 */
object VibeCountReader {

    fun getCountOne():Int{
        return createPlatform().countOne()
    }

    fun getCountTwo():Int{
        return createPlatform().countTwo()
    }

    fun getCountThree():Int{
        return createPlatform().countThree()
    }
}
