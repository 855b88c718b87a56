/*
 * Uploads one local image or video file to Firebase Storage as a
 * SequentialProcessor.ProcessingTask, and forwards the Firebase UploadTask's events to a callback
 * that the subclass supplies. Subclasses provide the local path, the storage name and the
 * callback. startUpload checks the path, builds an "image/..." or "video/..." object path, starts
 * putFile and attaches one listener for success, failure, progress, pause and cancel. The running
 * task is kept so that cancel, pauseUpload and resumeUpload can act on it. Before startUpload has
 * stored a task, these calls do nothing.
 */
package com.dorririx.core.firebase

import analytics.Logger
import android.net.Uri
import app.util3.logDebugTagged
import app.util3.logErrorTaggedWithThrowable
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import com.dorririx.common.utils.FilePathValidator
import com.dorririx.common.utils.FileUtils3
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.SequentialProcessor
import com.dorririx.creation.util.onlinestorage.StorageTransferState
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.OnPausedListener
import com.google.firebase.storage.OnProgressListener
import di.NetworkConnectionManager
import java.io.File

/**
 * The upload object is held only to be returned as element.
 */
abstract class FirebaseAssetsUploader<T>(private val uploadObject: T) :
    SequentialProcessor.ProcessingTask<T> {

    /**
     * Null until startUpload starts a task, and null again after cancel; pause and resume then do
     * nothing.
     */
    private var uploadTask: UploadTask? = null

    private fun mediaTypeName(isVideo: Boolean) = if (isVideo) "video" else "image"

    abstract fun getStorageName(isVideo: Boolean): String

    abstract fun getLocalFilePath(): String?

    open fun createUploadConfig(isVideo: Boolean): FirebaseUploadConfig {
        // A null session URI makes putFile begin a fresh upload session, and creationTime records
        // when this config was built.
        val storageName = buildStoragePath(isVideo)
        val sessionUri: Uri? = null
        return FirebaseUploadConfig(storageName, sessionUri, System.currentTimeMillis(), isVideo)
    }

    open fun isPathValid(finalPath: String?): Boolean {
        val pathError = FilePathValidator.validateFilePath(finalPath)
        // Only validator code 0 counts as valid, and any other code makes startUpload return
        // without uploading.
        return if (pathError == 0) {
            true
        } else {
            false
        }
    }

    /**
     * For example, if getStorageName(true) returns "abc.mp4", the result is "video/abc.mp4".
     */
    protected fun buildStoragePath(isVideo: Boolean): String {
        val storageName = getStorageName(isVideo)
        val mediaType = mediaTypeName(isVideo)
        return "$mediaType/$storageName"
    }

    interface UploadCallback {
        fun onCanceled()
        fun onFailure(e: Exception)
        fun onPaused(waitingForInternet: Boolean)
        fun onProgress(progress: Int)
        fun onStateChanged(newState: StorageTransferState)
        fun onSuccess()
        fun onUploadStarted(bucket: String?, sessionUri: Uri?)
    }

    override val element: T
        get() = uploadObject



    override fun cancel() {
        uploadTask?.cancel()
        uploadTask = null
    }

    open fun startUpload() {
        val finalPath = getLocalFilePath()
        // An invalid path ends the call silently, so no callback is created and no event is sent.
        if (!isPathValid(finalPath)) return

        // This single check decides both the top-level folder and the isVideo flag in the config.
        val isVideo = FileUtils3.isVideoFile(finalPath)
        val uploadConfig = createUploadConfig(isVideo)

        val file = File(finalPath)
        logDebugTagged(
            "key ${uploadConfig.name}, file: ${file.absolutePath}, isVideo $isVideo, sessionUri ${uploadConfig.sessionURI}"
        )

        val storageReference = GcsStorageHolder.storageReference
        val storageRef = storageReference.child(uploadConfig.name)
        // The callback is built once per upload from the config, before any task event can arrive.
        val callback = createCallback(uploadConfig)

        val listener = object : OnSuccessListener<UploadTask.TaskSnapshot>,
                OnPausedListener<UploadTask.TaskSnapshot>,
                OnProgressListener<UploadTask.TaskSnapshot>,
                OnFailureListener,
                OnCanceledListener {

            // This state belongs to one upload: lastState suppresses repeated state reports, and
            // uriReported makes onUploadStarted fire at most once.
            private var lastState: StorageTransferState? = null
            private var uriReported = false

            fun updateState(state: StorageTransferState) {

                // lastState is also set inside this branch, so a run of progress ticks produces a
                // single IN_PROGRESS report.
                if (lastState != state && UIPref.getInstance().isCreationDebuggingEnabled) {
                    // only when creation debugging is enabled
                    lastState = state
                    callback.onStateChanged(state)
                }
            }

            override fun onCanceled() {
                this@FirebaseAssetsUploader.logDebugTagged("onCanceled")
                updateState(StorageTransferState.CANCELED)
                callback.onCanceled()
            }

            override fun onFailure(exception: Exception) {
                // Only the exception's cause goes to the tagged log; the full exception goes to
                // the crash reporter and the callback.
                this@FirebaseAssetsUploader.logErrorTaggedWithThrowable("onFailure", exception.cause)
                updateState(StorageTransferState.FAILED)
                crashReportingManager.logException(exception)
                callback.onFailure(exception)
            }

            override fun onPaused(taskSnapshot: UploadTask.TaskSnapshot) {
                this@FirebaseAssetsUploader.logDebugTagged("onPaused")
                // A pause while offline is reported as waiting for network instead of a plain
                // pause.
                val waitingForNetwork = !networkConnectionManager.isConnected
                updateState(if (waitingForNetwork) StorageTransferState.WAITING_FOR_NETWORK else StorageTransferState.PAUSED)
                callback.onPaused(waitingForNetwork)
            }

            override fun onProgress(taskSnapshot: UploadTask.TaskSnapshot) {
                // The session URI is reported once, together with the bucket, on the first
                // progress event that carries it.
                if (!uriReported) {
                    val sessionUri = taskSnapshot.uploadSessionUri
                    if (sessionUri != null) {
                        callback.onUploadStarted(storageRef.bucket, sessionUri)
                        uriReported = true
                    }
                }

                // Whole percent sent, rounded down: 512 of 2048 bytes gives 25. A zero total gives
                // 0 instead of dividing by zero.
                val progress = if (taskSnapshot.totalByteCount > 0) taskSnapshot.bytesTransferred * 100 / taskSnapshot.totalByteCount else 0L
                this@FirebaseAssetsUploader.logDebugTagged("onProgress $progress")
                updateState(StorageTransferState.IN_PROGRESS)
                callback.onProgress(progress.toInt())
            }

            override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot) {
                this@FirebaseAssetsUploader.logDebugTagged("onSuccess")
                updateState(StorageTransferState.COMPLETED)
                callback.onSuccess()
            }
        }
        val uploadUri = Uri.fromFile(file)
        val metadata = StorageMetadata.Builder().build()
        // When the config holds a session URI, Firebase continues that session; the empty metadata
        // adds no custom fields.
        val task = storageRef.putFile(uploadUri, metadata, uploadConfig.sessionURI)
        task.addOnSuccessListener(listener)
        task.addOnFailureListener(listener)
        task.addOnProgressListener(listener)
        task.addOnPausedListener(listener)
        task.addOnCanceledListener(listener)
        // Keeping the task lets cancel, pauseUpload and resumeUpload control this upload.
        this.uploadTask = task
    }

    abstract fun createCallback(uploadConfig: FirebaseUploadConfig): UploadCallback

    fun pauseUpload() {
        uploadTask?.pause()
    }

    fun resumeUpload() {
        uploadTask?.resume()
    }


    data class FirebaseUploadConfig(
        val name: String,
        val sessionURI: Uri?,
        val creationTime: Long,
        val isVideo: Boolean
    )

    /**
     * Resolved on first use from the dependencies provider; the !! throws NullPointerException if
     * no provider is set at that moment.
     */
    private val crashReportingManager: Logger by lazy {
        CoreComponentHolder.dependenciesProvider?.let {
            it().logger
        }!!
    }

    /**
     * Used only in onPaused, so it is resolved on the first pause.
     */
    private val networkConnectionManager: NetworkConnectionManager by lazy {
        CoreComponentHolder.dependenciesProvider?.let {
            it().networkConnectionManager
        }!!
    }
}
