/*
 * Ties a media upload to an Android LifecycleOwner and reports its outcome through BasicCallBack
 * objects. uploadFileOnGCS builds a PagingStrategy with a listener and wraps it in an observer.
 * The observer's annotated methods cancel, pause and resume the upload on ON_DESTROY, ON_PAUSE and
 * ON_RESUME. The observer and its owner are recorded weakly under the media object's id. When the
 * upload succeeds or fails, removeListenerFor detaches the observer and drops both entries.
 */
package com.dorririx.creation.firebase

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.user.UserManager
import com.dorririx.core.di.CoreComponentHolder
import filestorage.FirebaseFileStorage
import kotlinx.coroutines.launch
import media.MediaObject
import java.lang.ref.WeakReference
import java.util.Random

object FirebaseGCSUtils {

    private const val TAG = "FirebaseGCSUtils"
    private val DEBUG: Boolean = false

    /**
     * Both maps are keyed by media object id and hold weak references, so an entry can outlive its
     * owner or observer; get() then returns null.
     */
    private val lifecycleOwners = HashMap<String, WeakReference<LifecycleOwner>>()
    private val lifecycleObservers = HashMap<String, WeakReference<LifecycleObserver>>()

    private val crashReportingManager by lazy {
        CoreComponentHolder.componentProvider!!.invoke().crashReportingManager()
    }

    /**
     * Cancels only if the stored observer is still alive and is a FollowListener; the entries are
     * removed either way.
     */
    private fun cancelUploadFor(id: String) {
        val observer = lifecycleObservers[id]
        val actualObserver = observer?.get() as? FollowListener
        actualObserver?.cancelUpload()
        removeListenerFor(id)
    }

    fun generateUploadId(): String {
        val timeStamp = System.currentTimeMillis()
        val rnd = Random()
        val userPrefix = if (UserManager.getInstance().isActive) UserManager.getInstance().userId else null
        // nextInt yields 0 up to Integer.MAX_VALUE minus one, written as upper-case hex padded to
        // at least four digits; 255 gives 00FF and an id like 00FF_<millis>_<userId>. With no
        // active user the last part is the text null.
        val randomHexString = String.format("%04X", rnd.nextInt(Integer.MAX_VALUE))
        return "${randomHexString}_${timeStamp}_$userPrefix"
    }

    // Builds an https URL for the given storage path
    fun buildFirebaseUrl(path: String): String {
        // No separator is added between host and path, so the slash must come from one of them.
        return "https://" + FirebaseFileStorage.storageHost + path
    }

    /**
     * The returned observer holds uploader strongly, while the maps hold the observer only weakly.
     */
    private fun getLifeCycleObject(uploader: PagingStrategy): LifecycleObserver {
        return object : FollowListener {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            override fun cancelUpload() {
                uploader.cancel()
                if (DEBUG) {
                    Log.d(TAG, "upload cancelled")
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun pauseUpload() {
                uploader.pauseUpload()
                if (DEBUG) {
                    Log.d(TAG, "upload paused")
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun resumeUpload() {
                uploader.resumeUpload()
                if (DEBUG) {
                    Log.d(TAG, "upload resumed")
                }
            }
        }
    }

    private fun removeListenerFor(id: String) {
        val currentLifeCycleOwner = lifecycleOwners[id]?.get()
        val currentObserver = lifecycleObservers[id]?.get()
        // Detaching runs in a coroutine on the owner's lifecycleScope, but the map entries below
        // are dropped at once; if the owner is already collected, nothing detaches the observer
        // here.
        if (currentObserver != null) {
            currentLifeCycleOwner?.apply {
                lifecycleScope.launch {
                    lifecycle.d(currentObserver)
                }
            }
            if (DEBUG) {
                Log.d(TAG, "$id observer removed")
            }
        }
        lifecycleOwners.remove(id)
        lifecycleObservers.remove(id)
    }

    // Uploads the media file on GCS
    fun uploadFileOnGCS(
        mediaObject: MediaObject,
        successCallback: BasicCallBack?,
        progressCallback: BasicCallBack?,
        failureCallback: BasicCallBack?,
        lifecycleOwner: LifecycleOwner
    ) {
        val uploadListener = object : LinkClickListener {
            override fun onFailure(exception: Exception) {
                if (DEBUG) {
                    Log.d(TAG, "upload Failed")
                }
                crashReportingManager.logException(exception)
                failureCallback?.callBack(
                    BasicCallBack.CallBackSuccessCode.FAIL,
                    null
                )
                // Cleanup runs after the caller's callback, both on failure and on success.
                removeListenerFor(mediaObject.id)
            }

            override fun onUploaded(relativeUploadPath: String) {
                if (DEBUG) {
                    Log.d(TAG, "upload success")
                }
                successCallback?.callBack(
                    BasicCallBack.CallBackSuccessCode.SUCCESS,
                    relativeUploadPath
                )
                removeListenerFor(mediaObject.id)
            }

            // Progress reuses the SUCCESS code with the percentage as value and leaves the entries
            // in place.
            override fun onProgress(progress: Int) {
                progressCallback?.callBack(
                    BasicCallBack.CallBackSuccessCode.SUCCESS,
                    progress
                )
            }
        }

        val uploader = PagingStrategy(mediaObject, uploadListener)
        val observer = getLifeCycleObject(uploader)
        // A second upload with the same id overwrites these entries.
        lifecycleObservers[mediaObject.id] = WeakReference(observer)
        lifecycleOwners[mediaObject.id] = WeakReference(lifecycleOwner)
        // The observer is handed to the lifecycle from a launched coroutine, while startUpload
        // below is called directly.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.a(observer)
        }
        uploader.startUpload()
    }

}
