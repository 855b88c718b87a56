/*
 * Logs the result of a channel message send: a success entry, or the error text followed by a
 * failure entry.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import agora.support.AgoraLogger
import agora.support.ResultCallback

internal class SendMessageCallback : ResultCallback<Boolean?> {
    override fun onSuccess(data: Boolean?) {
        AgoraLogger.logMessageDeliverySuccess()
    }

    override fun onFailure(errorCode: Int?, errorString: String?) {
        AgoraLogger.logException(errorString)
        AgoraLogger.logMessageDeliveryFailure()
    }
}
