package com.dorririx.lib_vibe_ui.composables

import androidx.compose.runtime.z0_2
import com.dorririx.lib_vibe_common_api.data.ContextData
import com.dorririx.lib_vibe_common_api.data.ScoreCardData
import com.dorririx.lib_vibe_common_api.data.TimerData

/**
 * Groups the three widget data holders; equals and copy() cover all three together.
 */
data class CreatorWidgetsDataFlows(
    val timerMutableStateFlowData: z0_2<TimerData>,
    val contextMutableStateFlowData: z0_2<ContextData>,
    val scoreCardMutableStateFlowData: z0_2<ScoreCardData>
)
