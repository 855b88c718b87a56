/*
 * Calls acceptTnc on the repository's API with the stored IDs and emits the returned value into a
 * flow collector.
 */
package com.shop.common.impl.tnc_buyers_agreement_deletion

import kotlinx.coroutines.flow.FlowCollector
import app.state2.Result2

/** Emits the result of accepting the given terms and conditions. */
class AcceptTncFlowLambda(
    private val repository: TncBuyersAgreementRepositoryImpl,
    private val tncIds: List<Int>,
) {
    suspend operator fun invoke(
        flowCollector: FlowCollector<Result2<Any>>,
    ) {
        // Reaches the private API through the companion accessor, so each invocation emits exactly
        // one value.
        flowCollector.emit(
            TncBuyersAgreementRepositoryImpl.acceptTncFlow(repository).acceptTnc(tncIds),
        )
    }
}
