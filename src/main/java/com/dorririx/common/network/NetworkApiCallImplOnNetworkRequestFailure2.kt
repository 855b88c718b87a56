package com.dorririx.common.network

import callbacks.EventCallbacks

internal suspend fun NetworkApiCallImpl.onNetworkRequestFailure(
    callback: NetworkUtils.NetworkCallback?,
    requestCode: Int,
    exception: Exception,
    actionListener: EventCallbacks?,
) {
    // Only the exception is known here, so the code is 0 and both texts are empty.
    callback?.onNetworkRequestFail(
        requestCode,
        NetworkUtils.NetworkException(
            exception,
            0,
            "",
            ""
        )
    )
    actionListener?.onFailure(exception)
}
