/*
 * Adapts UploadListener events to the three optional BasicCallBacks: progress with the percentage,
 * success with the relative path, and failure with a null payload.
 */
package com.dorririx.creation.firebaseUpload

import com.google.android.exoplayer2.util.p
import com.shop.injector.analytics.ExceptionLogger
import com.dorririx.core.util.BasicCallBack

class UploadCallbacks(private val back: BasicCallBack?, private val mediaObject: FirebaseUploadRequest, private val back1: BasicCallBack?, private val back2: BasicCallBack?) : UploadListener {

    override fun onProgress(progress: Int) {
        back1?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, progress)
    }

    override fun onSuccess(relativeUploadPath: String) {
        if (FirebaseGCSUtils.DEBUG) {
            p.b(FirebaseGCSUtils.TAG, "upload success")
        }
        back?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, relativeUploadPath)
        // Whether the upload succeeds or fails, this detaches the lifecycle observer and drops the
        // path's map entries, so later pause or destroy events no longer reach the task.
        FirebaseGCSUtils.removeObservers(mediaObject.path)
    }

    override fun onFailure(e: Exception) {
        if (FirebaseGCSUtils.DEBUG) {
            p.b(FirebaseGCSUtils.TAG, "upload Failed")
        }
        ExceptionLogger.logException(e)
        back2?.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null)
        FirebaseGCSUtils.removeObservers(mediaObject.path)
    }

}
