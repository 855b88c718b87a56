/*
 * Stop cause: either no reason given, or cancelled.
 */
package com.dorririx.dorririx_hls_live_api.caching

enum class StopReason {
    NONE, CANCELLED
}
