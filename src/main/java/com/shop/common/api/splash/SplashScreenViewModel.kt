/*
 * Backs the splash screen's startup checks: whether a forced app update is required and whether a
 * dropshipper still has to accept the terms or the buyers agreement. checkForUserAcceptance,
 * reached through tncBuyersAgreementApiCall, reads the agreement status and stores the ids of
 * unaccepted agreements in minVersion and maxVersion. acceptTnc later sends those stored ids, so
 * it only has ids to send after a status check has run. A failure in either check resolves to
 * "accepted" or "no update", so startup can continue.
 */
package com.shop.common.api.splash

import app.state2.Result2
import appupdate.AppUpdateChecker
import com.shop.common.api.data.ForceUpdateResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import repository.TncRepository
import scope.ScopedViewModel
import scope.toCoroutineScope
import unnamed.AcceptedResponse

class SplashScreenViewModel(
    private val appUpdateChecker: AppUpdateChecker,
    private val tncRepository: TncRepository,
) : ScopedViewModel() {

    private var hasTncAcceptance = false
    private var hasBuyersTnc = false

    // Id of the terms agreement still to be accepted
    var minVersion: Int? = null
        private set

    // Id of the buyers agreement still to be accepted
    var maxVersion: Int? = null
        private set

    private suspend fun checkForForceUpdate(): ForceUpdateResponse {
        return when (val result = appUpdateChecker.fetchForceUpdate()) {
            is Result2.Success -> result.data as ForceUpdateResponse
            is Result2.Error -> ForceUpdateResponse(null, null)
            else -> ForceUpdateResponse(null, null)
        }
    }

    /**
     * Sends only the ids that are set, so the list is empty if no check found an unaccepted
     * agreement. The callback is called from the collector inside this IO-dispatcher coroutine, so
     * callers must switch threads before touching UI.
     */
    fun acceptTnc(callback: (Boolean) -> Unit) {
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            val list = mutableListOf<Int>()
            minVersion?.let { list.add(it) }
            maxVersion?.let { list.add(it) }
            tncRepository.acceptTnc(list)
                .collect(AcceptTncCollector(callback))
        }
    }

    suspend fun checkForUserAcceptance(
        entityType: String,
        tncPage: String
    ): AcceptedResponse {
        return when (val result = tncRepository.getTncStatus(entityType, tncPage)) {
            is Result2.Success -> {
                with(result.data) {
                    // storeType chooses the agreement: "b2b" in any letter case picks b2bTnc, and
                    // anything else, including null, picks b2cTnc.
                    val isB2BScreen = this?.storeType.equals("b2b", true)
                    val tncAgreement = if (isB2BScreen) this?.b2bTnc else this?.b2cTnc
                    val tncVersionId = tncAgreement?.tncId
                    minVersion =
                        if (tncAgreement?.accepted == false) tncVersionId else null

                    val buyersAgreement =
                        this?.b2bBuyersAgreement
                    val buyersAgreementVersionId = buyersAgreement?.tncId
                    // A missing agreement or a missing accepted flag counts as accepted. For
                    // example, with b2cTnc null, accepted is true and minVersion is set to null.
                    val accepted = tncAgreement?.accepted ?: true
                    val buyersAgreementAccepted = buyersAgreement?.accepted ?: true
                    maxVersion =
                        if (buyersAgreementAccepted == false) buyersAgreementVersionId else null


                    AcceptedResponse(
                        isTncAccepted = accepted,
                        isBuyersAgreementAccepted = buyersAgreementAccepted
                    )
                }

            }
            is Result2.Error -> {
                // A failed status request reports both agreements as accepted, and minVersion and
                // maxVersion keep whatever values an earlier check left.
                hasTncAcceptance = true
                hasBuyersTnc = true
                Pair(true, true)
                AcceptedResponse(
                    isTncAccepted = true,
                    isBuyersAgreementAccepted = true
                )
            }
            else -> {
                hasTncAcceptance = true
                hasBuyersTnc = true
                AcceptedResponse(
                    isTncAccepted = true,
                    isBuyersAgreementAccepted = true
                )
            }
        }

    }

    // Any failure while checking counts as no forced update
    fun isForceUpdate(): Deferred<Boolean> {
        return scope.toCoroutineScope().async {
            try {
                // A failed fetch yields ForceUpdateResponse(null, null), and isUpdateRequired then
                // judges that empty response.
                val response = checkForForceUpdate()
                appUpdateChecker.isUpdateRequired(response)
            } catch (ex: Exception) {
                false
            }
        }
    }

    fun isDropshipper(): Boolean = tncRepository.isDropshipper()

    fun tncBuyersAgreementApiCall(): Deferred<AcceptedResponse> {
        return scope.toCoroutineScope().async {
            // Only dropshippers are checked; other users get an all-accepted response without
            // querying the repository, and minVersion and maxVersion stay unchanged.
            if (isDropshipper()) {
                checkForUserAcceptance(
                    "dropshipper",
                    "supplierDropshipperTnc"
                )
            } else {
                AcceptedResponse(
                    isTncAccepted = true,
                    isBuyersAgreementAccepted = true
                )
            }
        }
    }


}
