package com.dorririx.lib_vibe_ui.composables

import kotlinx.coroutines.flow.s0_2

/**
 * Single-field wrapper; copy() and equals consider only the wrapped holder.
 */
data class ScoreCardWidgetsDataFlow(val scoreCardWidgetsDataFlow: s0_2<ScoreCardWidgetsData>)
