/*
 * Resumes the upload coroutine with null whatever the code or result, which uploadBillBoard turns
 * into Failure; calls after resumption are ignored.
 */
package com.dorririx.creation.features.BillBoard

import com.dorririx.common.constants.BasicCallBack
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UploadFailureCallback(private val continuation: CancellableContinuation<String?>) :
    BasicCallBack {
    override fun onResult(code: BasicCallBack.CallBackSuccessCode?, result: Any?) {
        if (continuation.isActive)
            continuation.resume(null)
    }
}
