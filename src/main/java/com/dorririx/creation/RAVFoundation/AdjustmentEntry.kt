package com.dorririx.creation.RAVFoundation

import com.dorririx.common.extentions.DeepCopyable
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment

/** Colour and geometry adjustments applied over [timeRange] of the story. */
class AdjustmentEntry(val sceneAdjustment: SceneAdjustment, override val timeRange: TimeRange) :
    TimelineClip, DeepCopyable<AdjustmentEntry> {

    override fun deepCopy(): AdjustmentEntry = AdjustmentEntry(sceneAdjustment.deepCopy(), timeRange.deepCopy())
}
