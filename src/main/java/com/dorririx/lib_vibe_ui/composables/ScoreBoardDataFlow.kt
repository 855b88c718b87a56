/*
 * Wraps a state flow that holds the current score board value for collectors.
 */
package com.dorririx.lib_vibe_ui.composables

import kotlinx.coroutines.flow.MutableStateFlow

data class ScoreBoardDataFlow(val scoreBoardDataFlow: MutableStateFlow<ScoreBoardData>)
