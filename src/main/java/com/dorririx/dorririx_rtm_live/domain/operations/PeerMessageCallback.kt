/*
 * Logs the outcome of a peer message send: a failure logs the error text and then a delivery
 * failure, while a success logs delivery.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import agora.support.AgoraLogger
import agora.support.ResultCallback

class PeerMessageCallback internal constructor() : ResultCallback<Boolean> {
    override fun onFailure(errorCode: Int?, errorString: String?) {
        AgoraLogger.logException(errorString)
        AgoraLogger.logMessageDeliveryFailure()
    }

    override fun onSuccess(data: Boolean) {
        AgoraLogger.logMessageDeliverySuccess()
    }

}
