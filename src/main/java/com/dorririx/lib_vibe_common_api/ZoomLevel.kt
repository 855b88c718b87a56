/*
 * Seven discrete zoom steps, each value equal to its ordinal, 0 through 6.
 */
package com.dorririx.lib_vibe_common_api

enum class ZoomLevel(val value: Int) {
    LEVEL_ZERO(0),
    LEVEL_ONE(1),
    LEVEL_TWO(2),
    LEVEL_THREE(3),
    LEVEL_FOUR(4),
    LEVEL_FIVE(5),
    LEVEL_SIX(6)
}
