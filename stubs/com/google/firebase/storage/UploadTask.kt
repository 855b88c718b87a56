// Stand-in for Firebase Cloud Storage's UploadTask (firebase-storage is not served). A started
// upload reads the local file off the main thread and stores its bytes in the process's bucket
// (FirebaseStorage); on the main thread the listeners then hear the progress (all bytes) and the
// success, or the failure when the file can't be read. Listeners added after the end hear it at
// once. A cancel before the end stores nothing and reports cancellation; pause and resume are
// refused (the copy is one step).
package com.google.firebase.storage

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

class UploadTask internal constructor(private val storage: StorageReference, private val file: Uri) {

    inner class TaskSnapshot internal constructor() {
        val bytesTransferred: Long get() = transferred
        val totalByteCount: Long get() = total
        val uploadSessionUri: Uri? get() = null
        val storage: StorageReference get() = this@UploadTask.storage
    }

    private val successListeners = mutableListOf<OnSuccessListener<in TaskSnapshot>>()
    private val progressListeners = mutableListOf<OnProgressListener<in TaskSnapshot>>()
    private val failureListeners = mutableListOf<OnFailureListener>()
    private val canceledListeners = mutableListOf<OnCanceledListener>()
    private var transferred = 0L
    private var total = -1L
    private var succeeded = false
    private var failure: Exception? = null
    @Volatile private var canceled = false

    internal fun start() {
        val main = Handler(Looper.getMainLooper())
        thread(name = "storage-upload") {
            val bytes = try {
                File(file.path ?: throw IOException("No file in $file")).readBytes()
            } catch (e: IOException) {
                main.post { fail(e) }
                return@thread
            }
            main.post {
                if (canceled) return@post
                FirebaseStorage.objects[storage.bucket + storage.path] = bytes
                total = bytes.size.toLong()
                transferred = total
                val snapshot = TaskSnapshot()
                progressListeners.forEach { it.onProgress(snapshot) }
                succeeded = true
                successListeners.forEach { it.onSuccess(snapshot) }
            }
        }
    }

    private fun fail(e: Exception) {
        if (canceled) return
        failure = e
        failureListeners.forEach { it.onFailure(e) }
    }

    fun addOnSuccessListener(listener: OnSuccessListener<in TaskSnapshot>): UploadTask {
        successListeners.add(listener)
        if (succeeded) listener.onSuccess(TaskSnapshot())
        return this
    }

    fun addOnProgressListener(listener: OnProgressListener<in TaskSnapshot>): UploadTask {
        progressListeners.add(listener)
        return this
    }

    fun addOnPausedListener(listener: OnPausedListener<in TaskSnapshot>): UploadTask = this

    fun addOnFailureListener(listener: OnFailureListener): UploadTask {
        failureListeners.add(listener)
        failure?.let { listener.onFailure(it) }
        return this
    }

    fun addOnCanceledListener(listener: OnCanceledListener): UploadTask {
        canceledListeners.add(listener)
        if (canceled) listener.onCanceled()
        return this
    }

    fun cancel(): Boolean {
        if (canceled || succeeded || failure != null) return false
        canceled = true
        canceledListeners.forEach { it.onCanceled() }
        return true
    }

    fun pause(): Boolean = false

    fun resume(): Boolean = false
}
