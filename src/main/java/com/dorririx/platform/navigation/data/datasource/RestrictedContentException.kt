/*
 * Unlogged restricted-content failure carrying an int type, with companion codes 1 and 2.
 */
package com.dorririx.platform.navigation.data.datasource

class RestrictedContentException (
    val type: Int
    ) :IgnoredException(){

    companion object {
        const val FEED_EXCEPTION = 1
        const val LIVE_EXCEPTION = 2
    }
}
