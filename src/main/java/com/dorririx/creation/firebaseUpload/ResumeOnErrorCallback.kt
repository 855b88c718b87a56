/*
 * Fail callback for uploadAndGetPath that turns an upload failure into an exception thrown from
 * the suspended call.
 */
package com.dorririx.creation.firebaseUpload

import com.dorririx.common.utils.AppContextHolder
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.shop.injector.analytics.ExceptionLogger
import com.dorririx.core.util.BasicCallBack
import com.dorririx.creation.R
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class ResumeOnErrorCallback(private val continuation: CancellableContinuation<String>,
                                     mediaObject: FirebaseUploadRequest,
                                     back: BasicCallBack?,
                                     back1: BasicCallBack?, private val back2: BasicCallBack?, private val thisLifecycleOwner: LifecycleOwner) : BasicCallBack {

    override fun onResult(code: BasicCallBack.CallBackSuccessCode?, o: Any?) {
        // The toast is shown on every call, even when the continuation has already finished.
        Toast.makeText(AppContextHolder.context, R.string.unable_to_upload_image_at_the_moment, Toast.LENGTH_LONG).show()
        // Prevents resuming twice or after cancellation. When the continuation is inactive, the
        // caller's fail callback and the exception logger are skipped as well.
        if (continuation.isActive) {
            val e = Exception("image uploading operation failed while uploading")
            back2?.onResult(code, o)
            ExceptionLogger.logException(e)
            continuation.resumeWithException(e)
        }
    }

}
