/*
 * Plain value holding a player count and two optional player names.
 */
package com.dorririx.lib_vibe_ui.composables

data class ScoreBoardData(val numberOfPlayers: Int, val player1Name: String?, val player2Name: String?)
