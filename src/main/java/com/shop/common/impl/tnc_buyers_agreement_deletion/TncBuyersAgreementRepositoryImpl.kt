package com.shop.common.impl.tnc_buyers_agreement_deletion

import api.TncBuyersAgreementApi

class TncBuyersAgreementRepositoryImpl(
    private val api: TncBuyersAgreementApi,
) {
    /**
     * The api field is private, so this function is the only way to reach it outside the class.
     */
    companion object {
        /** Gives the accept flow access to the repository's API. */
        fun acceptTncFlow(repository: TncBuyersAgreementRepositoryImpl): TncBuyersAgreementApi = repository.api
    }
}
