package com.dorririx.common.network

import callbacks.EventCallbacks

internal suspend fun NetworkApiCallImpl.onNetworkRequestSuccess(
    callback: NetworkUtils.NetworkCallback?,
    requestCode: Int,
    responseBody: Any?,
    actionListener: EventCallbacks?,
) {
    // A body that is not a String reaches the callback as null. The action listener gets the body
    // unchanged.
    callback?.onNetworkRequestSuccess(requestCode, responseBody as? String)
    actionListener?.onSuccess(responseBody)
}
