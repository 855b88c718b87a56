/*
 * Asks the fragment's live overlay view to dismiss the Pitara described by each non-null request
 * model. Nulls and a missing overlay are ignored.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.live.pitara.presentation.model.PitaraRequestModel
import kotlinx.coroutines.flow.FlowCollector

class PitaraDismissCollector(private val fragment: LivePageFragment) :
    FlowCollector<PitaraRequestModel?> {
    override suspend fun emit(value: PitaraRequestModel?) {
        value?.let {
            fragment.getLiveOverlayViewOf()?.dismissPitara(value)
        }

    }
}
