// Stand-in for Firebase Cloud Storage's UploadTask (firebase-storage is not served). No storage
// server is reachable, so a started upload fails on the main thread with an IOException; listeners
// added after that hear the failure at once. A cancelled upload reports cancellation instead.
package com.google.firebase.storage

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.IOException

class UploadTask internal constructor(private val storage: StorageReference, private val file: Uri) {

    inner class TaskSnapshot internal constructor() {
        val bytesTransferred: Long get() = 0L
        val totalByteCount: Long get() = -1L
        val uploadSessionUri: Uri? get() = null
        val storage: StorageReference get() = this@UploadTask.storage
    }

    private val failureListeners = mutableListOf<OnFailureListener>()
    private val canceledListeners = mutableListOf<OnCanceledListener>()
    private var failure: Exception? = null
    private var canceled = false

    internal fun start() {
        Handler(Looper.getMainLooper()).post {
            if (!canceled && failure == null) {
                val e = IOException("No storage server for ${storage.bucket}${storage.path} (upload of $file)")
                failure = e
                failureListeners.forEach { it.onFailure(e) }
            }
        }
    }

    fun addOnSuccessListener(listener: OnSuccessListener<in TaskSnapshot>): UploadTask = this

    fun addOnProgressListener(listener: OnProgressListener<in TaskSnapshot>): UploadTask = this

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
        if (canceled || failure != null) return false
        canceled = true
        canceledListeners.forEach { it.onCanceled() }
        return true
    }

    fun pause(): Boolean = false

    fun resume(): Boolean = false
}
