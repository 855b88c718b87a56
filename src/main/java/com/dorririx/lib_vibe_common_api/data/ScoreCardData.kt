/*
 * Mutable two-player score record; scores start null, names empty and tiles at zero.
 */
package com.dorririx.lib_vibe_common_api.data

data class ScoreCardData(
    var scorePlayer1: Int? = null,
    var scorePlayer2: Int? = null,
    var tiles: Int = 0,
    var player1: String = "",
    var player2: String = ""
)
