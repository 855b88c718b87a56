/*
 * Provides a padded text-field decoration lambda and a sample scoreboard lambda as singleton vals.
 * The sample keeps a remembered list of two player names and passes that state holder to
 * ScoreBoardComposable.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
object ScoreBoardComposableSingletons {
    /**
     * Lays out the inner field in a full-size box with 8dp padding, aligned to the start edge and
     * centred vertically.
     */
    internal val decorationBox: (@Composable (@Composable () -> Unit) -> Unit) = { innerTextField ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp), contentAlignment = Alignment.CenterStart
        ) {
            innerTextField()
        }

    }

    internal val sampleScoreBoard: @Composable () -> Unit = {
        val players = remember { mutableStateOf(listOf("PLAYER 1", "PLAYER 2").toMutableList()) }
        ScoreBoardComposable(players = players)
    }
}
