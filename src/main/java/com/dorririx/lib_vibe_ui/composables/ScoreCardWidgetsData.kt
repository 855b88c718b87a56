/*
 * Snapshot of player count, two required names and two scores.
 */
package com.dorririx.lib_vibe_ui.composables

data class ScoreCardWidgetsData(
    val numberOfPlayers: Int,
    val player1Name: String,
    val player2Name: String,
    val player1Score: Int,
    val player2Score: Int
)
