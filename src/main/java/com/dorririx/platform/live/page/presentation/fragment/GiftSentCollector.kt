/*
 * Passes each non-null gift overlay model from a flow to the fragment's live overlay view through
 * onGiftSent. A null value or a missing overlay does nothing.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.gifting.GiftOverlayModel
import kotlinx.coroutines.flow.FlowCollector

class GiftSentCollector(private val fragment: LivePageFragment):FlowCollector<GiftOverlayModel?>{
    override suspend fun emit(value: GiftOverlayModel?) {
            if (value != null) {
                val rQC = fragment.getLiveOverlayViewOf()
                rQC?.onGiftSent(value)
            }

    }
}
