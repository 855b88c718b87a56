/*
 * Resumes the upload coroutine with the result as its path only when the code is SUCCESS; a result
 * that is not a String resumes with null, meaning failure.
 */
package com.dorririx.creation.features.BillBoard

import com.dorririx.common.constants.BasicCallBack
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UploadSuccessCallback(private val continuation: CancellableContinuation<String?>) :
    BasicCallBack {
    override fun onResult(code: BasicCallBack.CallBackSuccessCode?, result: Any?) {
        if (code == BasicCallBack.CallBackSuccessCode.SUCCESS) {
            val path = result as? String
            if (continuation.isActive) continuation.resume(path)
        }
    }
}
