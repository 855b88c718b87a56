/*
 * Common event scope type whose tracking flag defaults to false.
 */
package com.dorririx.lib_analytics

interface EventScope {
    val isTracking: Boolean
        get() = false
}
