/*
 * Applies each non-null Pitara response to the fragment's live overlay view after a short pause.
 * Null values return at once.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class PitaraCompletionCollector(private val fragment: LivePageFragment) :
    FlowCollector<PitaraResponseData?> {
    override suspend fun emit(value: PitaraResponseData?) {
        value ?: return
        // The overlay is looked up only after this 250 ms suspension, so the view that receives
        // the response is the one present after the wait.
        delay(250)
        val responseCallback = fragment.getLiveOverlayViewOf()
        responseCallback?.applyPitaraResponse(value)

    }
}
