/*
 * Enum of streaming reasons, each mapped to a fixed Int value 1 through 5.
 */
package com.dorririx.lib_vibe_common_api.presentation

enum class HlsStreamingReason(val value: Int) {
    REASON_ENDED(1),
    REASON_RECONNECTING(2),
    REASON_UNREACHABLE(3),
    REASON_ERROR(4),
    REASON_HOST_DROPPED(5);

}
