/*
 * Pairs each streaming reason with a fixed integer code, one through five.
 */
package com.dorririx.dorririx_hls_live_api.hls

enum class HlsStreamingReason(val value: Int) {
    REASON_ENDED(1),
    REASON_RECONNECTING(2),
    REASON_UNREACHABLE(3),
    REASON_ERROR(4),
    REASON_HOST_DROPPED(5)
}
