/*
 * Runs uploads of FirebaseUploadRequest objects tied to an Android lifecycle. startUpload wraps
 * the caller's callbacks in UploadCallbacks and builds an UploadTask. It also registers an
 * observer that pauses, resumes and cancels the task along with its owner. The owner and observer
 * sit in two maps keyed by the request path. removeObservers clears them when an upload ends, and
 * cancelUpload uses them when the coroutine is cancelled. uploadAndGetPath turns this callback
 * flow into a suspend call that returns the uploaded path.
 */
package com.dorririx.creation.firebaseUpload

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.util.p
import com.dorririx.core.util.BasicCallBack
import com.dorririx.core.util.LoginUserConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.ref.WeakReference
import java.util.Random

object FirebaseGCSUtils {
    /**
     * Both maps use the request path as key, so a second upload with the same path replaces the
     * first one's entries. Weak references keep the maps from holding owners or observers alive.
     */
    private val lifecycleOwners: HashMap<String, WeakReference<LifecycleOwner>> = HashMap()
    private val lifecycleObservers: HashMap<String, WeakReference<LifecycleObserver>> = HashMap()

    private fun cancelUpload(path: String) {
        (lifecycleObservers[path]?.get() as? UploadCancellable)?.cancelUpload()
        removeObservers(path)
    }

    internal fun removeObservers(path: String) {
        // The lifecycle is read before the entries are removed. If the owner has already been
        // collected, the observer cannot be detached, but the map entries are still dropped.
        val lifecycle = lifecycleOwners[path]?.get()?.lifecycle
        lifecycleObservers[path]?.get()?.let {
            lifecycle?.removeObserver(it)
            if (FirebaseGCSUtils.DEBUG) {
                p.b(TAG, "$path observer removed")
            }
        }
        lifecycleOwners.remove(path)
        lifecycleObservers.remove(path)

    }

    private fun createLifecycleObserver(uploadTask: UploadTask): LifecycleObserver {
        return object : UploadCancellable {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun pauseUpload() {
                uploadTask.pause()
                if (DEBUG) {
                    p.b(TAG, "upload paused")
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun resumeUpload() {
                uploadTask.resume()
                if (DEBUG) {
                    p.b(TAG, "upload resumed")
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            override fun cancelUpload() {
                uploadTask.cancel()
                if (DEBUG) {
                    p.b(TAG, "upload cancelled")
                }
            }
        }
    }

    fun generateUploadId(): String {
        val time = System.currentTimeMillis()
        val rand = Random()
        //get num less than Int.Max
        val id = String.format("%04X", rand.nextInt(Int.MAX_VALUE))
        val uid = if (LoginUserConfig.getInstance().isLoggedIn) LoginUserConfig.getInstance().userId else null
        // A logged-out user has a null uid, so the id ends in _null.
        return "$id" + "_" + time + "_" + uid
    }

    fun buildUrl(path: String): String {
        return "https://" + ServerConfig.getHost() + path
    }

    suspend fun uploadAndGetPath(mediaObject: FirebaseUploadRequest, success: BasicCallBack?, progress: BasicCallBack?, fail: BasicCallBack?, thisLifecycleOwner: LifecycleOwner): String {
        return suspendCancellableCoroutine { continuation ->
            startUpload(mediaObject, ResumeOnSuccessCallback(continuation, mediaObject, success, progress, fail, thisLifecycleOwner), progress, ResumeOnErrorCallback(continuation, mediaObject, success, progress, fail, thisLifecycleOwner), thisLifecycleOwner)
            continuation.invokeOnCancellation {
                cancelUpload(mediaObject.path)
            }
        }
    }

    fun startUpload(mediaObject: FirebaseUploadRequest, back: BasicCallBack?, back1: BasicCallBack?, back2: BasicCallBack?, lifecycleOwner: LifecycleOwner) {
        val callBackFirebase = UploadCallbacks(back, mediaObject, back1, back2)
        val uploadTask = UploadTask(mediaObject, callBackFirebase)
        val observer = createLifecycleObserver(uploadTask)
        lifecycleObservers[mediaObject.path] = WeakReference(observer)
        lifecycleOwners[mediaObject.path] = WeakReference(lifecycleOwner)
        // The observer is attached before start(), so lifecycle events reach the task from the
        // start.
        lifecycleOwner.lifecycle.addObserver(observer)
        uploadTask.start()
    }

    internal val TAG = "FirebaseGCSUtils"
    internal val DEBUG = false
}
