/*
 * Dismisses the pre-Pitara view on the live overlay whenever a non-null model arrives. The model's
 * contents are not read, so it acts only as a trigger.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.live.pitara.presentation.model.PrePitaraModel
import kotlinx.coroutines.flow.FlowCollector

class PrePitaraDismissCollector(private val fragment: LivePageFragment) :
    FlowCollector<PrePitaraModel?> {
    override suspend fun emit(value: PrePitaraModel?) {
        value?.let {
            fragment.getLiveOverlayViewOf()?.dismissPrePitara()
        }

    }
}
