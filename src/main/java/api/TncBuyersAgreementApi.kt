package api

import app.state2.Result2

/**
 * The server call that records the user's acceptance of the given terms and agreements.
 */
interface TncBuyersAgreementApi {
    suspend fun acceptTnc(tncIds: List<Int>): Result2<Any>
}
