/*
 * Counts lastProgress up to progressThreshold on the main thread, one step about every 17 ms, then
 * runs the completion callback.
 */
package com.dorririx.creation.RAVFoundation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun CoroutineScope.updateProgressTillNow(
    timeline: RAVTimeline,
    afterProgressAnimation: () -> Unit
) {
    launch(Dispatchers.Main) {
        // Keep incrementing until we reach the current progressThreshold
        while (timeline.lastProgress < timeline.progressThreshold) {
            timeline.lastProgress = timeline.lastProgress + 1
            delay(17)
        }
        afterProgressAnimation()
    }
}
