/*
 * An exception carrying an int type; its companion constants name 1 as feed and 2 as live.
 */
package com.dorririx.homeImpl.model

class RestrictedContentException(val type: Int) : IgnoredException() {
    companion object {
        const val FEED_EXCEPTION = 1
        const val LIVE_EXCEPTION = 2
    }
}
