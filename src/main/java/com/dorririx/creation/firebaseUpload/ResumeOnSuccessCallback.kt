/*
 * Success callback for uploadAndGetPath that resumes the suspended call with the uploaded path
 * string.
 */
package com.dorririx.creation.firebaseUpload

import androidx.lifecycle.LifecycleOwner
import com.dorririx.core.util.BasicCallBack
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class ResumeOnSuccessCallback(private val continuation: CancellableContinuation<String>,
                                       mediaObject: FirebaseUploadRequest, private val back: BasicCallBack?,
                                       back1: BasicCallBack?, back2: BasicCallBack?, private val thisLifecycleOwner: LifecycleOwner) : BasicCallBack {

    override fun onResult(code: BasicCallBack.CallBackSuccessCode?, o: Any?) {
        (o as? String)?.let {
            if (continuation.isActive) {
                // The caller's success callback runs before resume, so it finishes before the
                // suspended code continues.
                back?.onResult(code, o)
                continuation.resume(it, null)
            }
        } ?: continuation.resumeWithException(Exception("Response data not valid"))
    }

}
