/*
 * Asks the fragment's state view model to update whether the stream is pending or ready.
 */
package com.dorririx.creation.features.liveStream

import kotlinx.coroutines.CoroutineScope

class RtcRtmStateUpdater(
    private val fragment: VibeCameraFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        VibeCameraFragment.getStateVMRef(fragment).updateStreamPendingOrReady()
    }
}
