/*
 * Forwards each non-null AMA question from a flow to the fragment's live overlay view through
 * onAmaMessage. Null values and a missing overlay are ignored.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.common.live.data.AmaQuestionDataModel
import kotlinx.coroutines.flow.FlowCollector

class AmaMsgCollector(private val fragment: LivePageFragment):FlowCollector<AmaQuestionDataModel?> {
    override suspend fun emit(value: AmaQuestionDataModel?) {
            if (value != null) {
                val rQC = fragment.getLiveOverlayViewOf()
                rQC?.onAmaMessage(value)

            }

    }
}
