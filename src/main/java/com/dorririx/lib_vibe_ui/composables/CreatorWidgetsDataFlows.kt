/*
 * Groups three nullable Compose state holders for timer, context and score card data so they can
 * be passed and observed together.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_common_api.data.ContextData
import com.dorririx.lib_vibe_common_api.data.ScoreCardData
import com.dorririx.lib_vibe_common_api.data.TimerData

data class CreatorWidgetsDataFlows(
    val timerData: MutableState<TimerData?>,
    val contextData: MutableState<ContextData?>,
    val scoreCardData: MutableState<ScoreCardData?>
)
