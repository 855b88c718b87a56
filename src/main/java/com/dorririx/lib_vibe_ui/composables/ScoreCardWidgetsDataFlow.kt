/*
 * Wraps a state flow that carries the latest score card snapshot to observers.
 */
package com.dorririx.lib_vibe_ui.composables

import kotlinx.coroutines.flow.MutableStateFlow

data class ScoreCardWidgetsDataFlow(val scoreCardWidgetsDataFlow: MutableStateFlow<ScoreCardWidgetsData>)
