/*
 * Mutable data holder for three Int fields: timeLeft, tiles and totalTime.
 */
package com.dorririx.lib_vibe_common_api.data

data class TimerData(
    var timeLeft: Int,
    var tiles: Int,
    var totalTime: Int
)
