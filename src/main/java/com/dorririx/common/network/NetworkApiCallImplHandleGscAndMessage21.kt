package com.dorririx.common.network

import com.dorririx.common.utils.ToastUtils

internal suspend fun NetworkApiCallImpl.networkApiCallImplHandleGscAndMessage21(
    message: String,
) {
    // Only the message is used, shown as a long toast.
    ToastUtils.showLongToast(message)
}
