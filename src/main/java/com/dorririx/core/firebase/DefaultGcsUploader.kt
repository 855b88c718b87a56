package com.dorririx.core.firebase

import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.creation.util.onlinestorage.StorageTransferState
import upload.SimpleUploadMedia

/**
 * Uploads through FirebaseAssetsUploader under "<uploadRelativePath>/<fileNameWithExtension>",
 * prefixed with the media type, and follows the lifecycle owner: paused on pause, resumed on
 * resume, cancelled on destroy.
 */
class DefaultGcsUploader : GcsUploader {

    override fun uploadMediaObject(
        media: SimpleUploadMedia,
        successCallback: BasicCallBack?,
        progressCallback: BasicCallBack?,
        failureCallback: BasicCallBack?,
        lifecycleOwner: LifecycleOwner
    ) {
        lateinit var observer: DefaultLifecycleObserver
        val uploader = object : FirebaseAssetsUploader<SimpleUploadMedia>(media) {
            override fun getStorageName(isVideo: Boolean): String =
                "${media.uploadRelativePath}/${media.fileNameWithExtension}"

            override fun getLocalFilePath(): String = media.filePath

            override fun createCallback(uploadConfig: FirebaseUploadConfig): UploadCallback =
                object : UploadCallback {
                    override fun onCanceled() {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                        failureCallback?.onResult(BasicCallBack.CallBackSuccessCode.CANCEL, null)
                    }

                    override fun onFailure(e: Exception) {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                        failureCallback?.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null)
                    }

                    override fun onPaused(waitingForInternet: Boolean) {}

                    override fun onProgress(progress: Int) {
                        progressCallback?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, progress)
                    }

                    override fun onStateChanged(newState: StorageTransferState) {}

                    override fun onSuccess() {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                        successCallback?.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, uploadConfig.name)
                    }

                    override fun onUploadStarted(bucket: String?, sessionUri: Uri?) {}
                }
        }
        observer = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) = uploader.pauseUpload()
            override fun onResume(owner: LifecycleOwner) = uploader.resumeUpload()
            override fun onDestroy(owner: LifecycleOwner) = uploader.cancel()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        uploader.startUpload()
    }

    override fun getPublicUrl(path: String): String = "https://" + GcsStorageHolder.storageHost + path
}
