/*
 * Posts or removes Runnables on one of three targets: a dedicated HandlerThread, the main handler
 * from FragmentUtils, or the ExecutorManager worker pool. Every method ignores a null Runnable.
 * Work posted to the background handler runs one task at a time, in the order it was posted.
 */
package com.dorririx.common.utils

import android.os.Handler
import android.os.HandlerThread
import com.dorririx.common.network.ExecutorManager

object BackgroundExecutor {

    // Dedicated thread for background work
    private val backgroundHandler: Handler = run {
        // The thread is created and started once, when the object is first initialized, and is not
        // quit here.
        val thread = HandlerThread("BackgroundThread")
        thread.start()
        Handler(thread.looper)
    }

    @JvmStatic
    fun removeFromBackground(runnable: Runnable?) {
        runnable?.let {
            // This cancels only pending posts of this same Runnable instance on the background
            // handler, not posts to the main handler.
            backgroundHandler.removeCallbacks(it)
        }
    }

    @JvmStatic
    fun removeFromMain(runnable: Runnable?) {
        runnable?.let {
            FragmentUtils.mainHandler.removeCallbacks(it)
        }
    }

    @JvmStatic
    fun executeOnIo(runnable: Runnable?) {
        runnable?.let {
            ExecutorManager.getWorkerPool().execute(it)
        }
    }

    @JvmStatic
    fun postToBackground(runnable: Runnable?) {
        runnable?.let {
            backgroundHandler.post(it)
        }
    }

    @JvmStatic
    fun postToBackgroundDelayed(runnable: Runnable?, delayMillis: Long) {
        runnable?.let {
            backgroundHandler.postDelayed(it, delayMillis)
        }
    }

    @JvmStatic
    fun postToMain(runnable: Runnable?) {
        runnable?.let {
            FragmentUtils.mainHandler.post(it)
        }
    }

    @JvmStatic
    fun postToMainDelayed(runnable: Runnable?, delayMillis: Long) {
        runnable?.let {
            // A zero delay goes through plain post instead of postDelayed.
            if (delayMillis == 0L) {
                FragmentUtils.mainHandler.post(it)
            } else {
                FragmentUtils.mainHandler.postDelayed(it, delayMillis)
            }
        }
    }
}
