package com.dorririx.platform.live.billboard.utils

import app.gating.LiveFeatureGates as LiveFeatureRegistry
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.utility.TaskCounter
import com.dorririx.platform.utility.TaskType

internal class BillboardNudgeHistoryManager {

    private val liveFeatureRegistry: LiveFeatureRegistry by lazy { FeatureRegistriesComponentHolder.component().liveFeatureGates }

    /**
     * Both maps live only in memory on this instance, so a new manager starts with no counts and
     * no clicks.
     */
    private val nudgeFrequencyMap: HashMap<String, Int> by lazy { HashMap() }
    private val nudgeClickMap: HashMap<String, Boolean> by lazy { HashMap() }

    /**
     * This will take the streamId and determines whether we can show this nudge or not.
     * We will show this nudge only if it is not clicked before and if it has not exceeded the frequency limit
     * as defined by the feature registry.
     */
    fun canShowNudge(streamId: String?) : Boolean {
        if (streamId == null)
            return false

        val frequency = nudgeFrequencyMap[streamId] ?: 0
        // With a max of 0 the nudge is never shown, because the per-stream count starts at 0.
        val maxFrequency = liveFeatureRegistry.billboardNudgeMaxFrequencyPerStream().getInt(0)
        // This tooltip count is shared by all streams, unlike the per-stream frequency above.
        val tooltipShownCount = TaskCounter.getTaskCount(TaskType.SHOW_BILLBOARD_TOOLTIP)
        val tooltipTotalShowCount = liveFeatureRegistry.billboardTooltipMaxShowCount().getInt(0)
        // All three must hold: under the stream limit, never clicked for this stream, and under
        // the tooltip limit.
        return frequency < maxFrequency && nudgeClickMap[streamId] != true && tooltipShownCount < tooltipTotalShowCount
    }

    /**
     * This function will read from the nudgeFrequencyMap and give the frequency associated to streamId.
     * If streamId is null it will return -1, if not found 0, else return the frequency
     */
    fun getNudgeFrequency(streamId: String?) : Int {
        if (streamId == null)
            // -1 tells a null streamId apart from a stream that has never shown the nudge, which
            // gives 0.
            return -1
        return nudgeFrequencyMap[streamId] ?: 0
    }

    /**
     * this function helps us increase the frequency specified by the streamId by given amount
     */
    fun incrementNudgeFrequency(streamId: String?, amount : Int) {
        if (streamId == null)
            return
        val frequency = nudgeFrequencyMap[streamId] ?: 0
        nudgeFrequencyMap[streamId] = frequency + amount
    }

    /**
     * After this call we will not show the tooltip to the user again as specified by the streamId
     */
    fun markNudgeClicked(streamId: String?) {
        if (streamId == null)
            return
        nudgeClickMap[streamId] = true
    }

}
