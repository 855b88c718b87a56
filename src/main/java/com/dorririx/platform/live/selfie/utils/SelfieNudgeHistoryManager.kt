package com.dorririx.platform.live.selfie.utils

import app.gating.LiveFeatureGates as FeatureRegistry4
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.utility.TaskCounter
import com.dorririx.platform.utility.TaskType

/**
 * Counts and clicks live only in this instance's maps, so each new instance starts with no
 * history.
 */
class SelfieNudgeHistoryManager {

    private val liveFeatReg: FeatureRegistry4
            by lazy { FeatureRegistriesComponentHolder.getComponent().liveFeatureGates }

    fun canShowNudge(streamId: String?): Boolean {
        streamId ?: return false
        // When the number of times that the Nudge can be shown for a creator meets 0(Feature Reg),
        // then the nudge should NOT be shown.
        val nudgeFrequency = nudgeFrequencyMap[streamId] ?: 0
        // The max falls back to 0, and a count of 0 is not below 0, so no nudge shows unless the
        // registry sets a value.
        val showNudgeCountMax = liveFeatReg.selfieTooltipLifetimeLimit().getInt(0)

        val nudgeShowCount = TaskCounter.getTaskCount(TaskType.SHOW_SELFIE_TOOLTIP)
        val showSelfieTooltipTaskNudgeMax = liveFeatReg.selfieTooltipDailyLimit().getInt(0)

        // All three must hold: this stream's count is under its cap, this stream was never
        // clicked, and the global tooltip count is under its cap.
        return nudgeFrequency < showNudgeCountMax
                && nudgeClickMap[streamId] != true
                && nudgeShowCount < showSelfieTooltipTaskNudgeMax
    }


    fun getNudgeCount(streamId: String?): Int {
        // -1 stands for a null stream id, distinct from 0 for an unseen stream.
        streamId ?: return -1

        return nudgeFrequencyMap[streamId] ?: 0
    }

    fun incrementNudgeCount(streamId: String?, count: Int) {
        streamId ?: return
        val nudgeCount = nudgeFrequencyMap[streamId] ?: 0
        nudgeFrequencyMap[streamId] = nudgeCount + count
    }

    fun markNudgeClicked(streamId: String?) {
        streamId ?: return
        nudgeClickMap[streamId] = true
    }


    // streamId , count
    private val nudgeFrequencyMap: HashMap<String, Int> by lazy { hashMapOf() }

    // streamId , true/false (true: if nudge is clicked once)
    // This is being used to decide for viewer if the Selfie Tooltip is clicked once for this stream then
    // up-coming tooltips for the same stream needs not be shown.
    private val nudgeClickMap: HashMap<String, Boolean> by lazy { hashMapOf() }
}
