/*
 * Base class that uploads one local media file to Firebase Storage and reports the upload through
 * UploadCallbacks. startUpload reads the path from getLocalPath and gives up unless validatePath
 * accepts it. It then builds a video or image storage name through createUploadConfig and
 * buildStoragePath, and starts putFile. One listener object turns each event into a
 * StorageTransferState and a callback from createCallbacks. The started task is kept in
 * uploadTask, so that cancel, pauseUpload and resumeUpload act on it. Before startUpload, or after
 * cancel, those calls do nothing.
 */
package com.dorririx.creation.firebase

import android.net.Uri
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import com.google.firebase.storage.e_2
import com.dorririx.core.util.MediaUtils
import com.dorririx.common.utils.PathUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.SequentialProcessor
import com.dorririx.creation.util.onlinestorage.StorageTransferState
import com.dorririx.creation.di.CreationComponentHolder
import reporting.CrashReportingManager
import filestorage.FirebaseFileStorage
import ja.d_2
import ja.f_2
import ja.g_2
import logging.AppLogger
import network.NetworkChecker
import java.io.File

// Uploads a local media file (video or image) to Firebase Storage.
internal abstract class FirebaseAssetsUploader<T>(
    private val element: T,
) : SequentialProcessor.Processable<T> {

    /**
     * Resolved on first use, which is only the failure handler; the !! throws if
     * CoreComponentHolder has no provider at that moment.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        CoreComponentHolder.componentProvider!!.invoke().crashReportingManager()
    }

    /**
     * Read only when a pause event arrives, to tell a pause caused by lost connectivity from an
     * ordinary one.
     */
    private val networkConnectionManager: NetworkChecker by lazy {
        CreationComponentHolder.componentProvider!!.invoke().networkConnectionManager()
    }

    /**
     * Task of the most recent startUpload; null before the first start and after cancel.
     */
    private var uploadTask: UploadTask? = null

    override fun getElement(): T = element

    /**
     * The reference is cleared after P, so later pauseUpload or resumeUpload calls find null and
     * do nothing.
     */
    override fun cancel() {
        uploadTask?.P()
        uploadTask = null
    }

    fun pauseUpload() {
        this.uploadTask?.r0()
    }

    fun resumeUpload() {
        this.uploadTask?.u0()
    }

    /**
     * Receives the events of a single upload.
     */
    interface UploadCallbacks {

        /**
         * Called the first time the upload session URI becomes available.
         */
        fun onPathReady(outputPath: String, inputUri: Uri)

        /**
         * Called when the upload completes.
         */
        fun onSuccess()

        /**
         * Called when the upload fails.
         */
        fun onFailure(exception: Exception)

        /**
         * Called when the upload is canceled.
         */
        fun onCanceled()

        /**
         * Called when the upload makes progress.
         * @param progress percentage of bytes transferred
         */
        fun onProgress(progress: Int)

        /**
         * Called when the transfer state changes; only while creation debugging is enabled.
         */
        fun onStateChanged(state: StorageTransferState)

        /**
         * Called when the upload is paused.
         * @param isWaitingForNetwork true if the upload was paused while there is no network connection
         */
        fun onPaused(isWaitingForNetwork: Boolean)
    }

    /**
     * Joins the media folder and the subclass's file name; isVideo true with a name of abc.mp4
     * gives video/abc.mp4, false gives image/abc.mp4.
     */
    protected fun buildStoragePath(isVideo: Boolean): String {
        val fileName = getRemoteFileName(isVideo)
        // check for video / image
        val mediaType = getMediaType(isVideo)
        return "$mediaType/$fileName"
    }

    /**
     * A path counts as valid only when PathUtils.validate returns 0.
     */
    open fun validatePath(finalPath: String): Boolean = PathUtils.validate(finalPath) == 0

    private fun getMediaType(isVideo: Boolean) = if (isVideo) "video" else "image"

    abstract fun getLocalPath(): String

    abstract fun getRemoteFileName(isVideo: Boolean): String

    open fun startUpload() {
        val finalPath = getLocalPath()
        // An invalid path ends here without creating a task or calling any callback.
        if (!validatePath(finalPath)) return
        val isVideoFile = MediaUtils.isVideoFile(finalPath)
        val uploadConfig = createUploadConfig(isVideoFile)
        val inputFile = File(finalPath)
        AppLogger.debug(this, "key ${uploadConfig.name}, file: ${inputFile.absolutePath}, isVideo $isVideoFile, sessionUri ${uploadConfig.sessionURI}")
        val remoteStorageRef = FirebaseFileStorage.storageReference.child(uploadConfig.name)

        val callbacks = createCallbacks(uploadConfig)

        val fileTransferListener = object : g_2<UploadTask.TaskSnapshot>,
            com.google.firebase.storage.f_2<UploadTask.TaskSnapshot>,
            e_2<UploadTask.TaskSnapshot>, f_2, d_2 {

            // last state reported to the callbacks
            private var lastState: StorageTransferState? = null

            // whether the session URI has already been reported
            private var uriSent: Boolean = false

            // Forwards a state only while debugging is enabled and only if it differs from the
            // last forwarded one, so a run of progress events yields a single IN_PROGRESS report.
            private fun updateState(state: StorageTransferState) {
                if (lastState!=state && UIPref.getInstance().isCreationDebuggingEnabled){
                    lastState = state
                    callbacks.onStateChanged(state)
                }
            }

            override fun a(exception: Exception) {
                AppLogger.error(this@FirebaseAssetsUploader, "onFailure", exception.cause)
                updateState(StorageTransferState.FAILED)
                crashReportingManager.logException(exception)
                callbacks.onFailure(exception)
            }

            override fun b() {
                AppLogger.debug(this@FirebaseAssetsUploader, "onCanceled")
                updateState(StorageTransferState.CANCELED)
                callbacks.onCanceled()
            }

            override fun c(task: UploadTask.TaskSnapshot) {
                AppLogger.debug(this@FirebaseAssetsUploader, "onPaused")
               // No network at pause time gives WAITING_FOR_NETWORK and onPaused(true); otherwise
               // PAUSED and onPaused(false).
               val isWaitingForNetwork = !networkConnectionManager.isConnected()
                updateState(if (isWaitingForNetwork) StorageTransferState.WAITING_FOR_NETWORK else StorageTransferState.PAUSED)
                callbacks.onPaused(isWaitingForNetwork)
            }

            override fun d(task: UploadTask.TaskSnapshot) {
                // uriSent is set only inside let, so while task.c() returns null the check repeats
                // on later progress events; onPathReady fires at most once.
                if (!uriSent) {
                    task.c()?.let {
                        callbacks.onPathReady(remoteStorageRef.e(), it)
                        uriSent = true
                    }
                }
                // For example a() of 50 and b() of 200 gives 25, which toInt passes to onProgress.
                val progress = task.a() * 100 / task.b()
                AppLogger.debug(this@FirebaseAssetsUploader, "onProgress $progress")
                updateState(StorageTransferState.IN_PROGRESS)
                callbacks.onProgress(progress.toInt())
            }

            override fun onSuccess(snapshot: UploadTask.TaskSnapshot) {
                AppLogger.debug(this@FirebaseAssetsUploader, "onSuccess")
                updateState(StorageTransferState.COMPLETED)
                callbacks.onSuccess()
            }
        }

        val uri = Uri.fromFile(inputFile)
        val storageMetadata = StorageMetadata.Builder().a()
        // sessionURI is null unless a subclass overrides createUploadConfig to supply one.
        val uploadTask = remoteStorageRef.putFile(uri, storageMetadata, uploadConfig.sessionURI)

        // The same object goes to all five registration calls, since it implements each listener
        // interface used here.
        uploadTask.i(fileTransferListener)
        uploadTask.f(fileTransferListener)
        uploadTask.L(fileTransferListener)
        uploadTask.K(fileTransferListener)
        uploadTask.a(fileTransferListener)
        // Stored after the listeners are registered; a second startUpload replaces it, so cancel,
        // pause and resume reach only the newest task.
        this.uploadTask = uploadTask

    }

    /**
     * Open so subclasses can change the name or session; creationTime is the current time in
     * milliseconds.
     */
    open fun createUploadConfig(isVideo: Boolean) =
        FirebaseUploadConfig(
            name = buildStoragePath(isVideo),
            sessionURI = null,
            creationTime = System.currentTimeMillis(),
            isVideo = isVideo
        )

    abstract fun createCallbacks(uploadConfig: FirebaseUploadConfig): UploadCallbacks

    data class FirebaseUploadConfig(
        /**
         * storage path of the uploaded file
         */
        val name: String,

        // session of an earlier upload to resume, if any
        val sessionURI: Uri?,

        val creationTime: Long,
        val isVideo: Boolean,
    )
}
