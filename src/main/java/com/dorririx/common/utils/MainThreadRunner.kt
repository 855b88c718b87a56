package com.dorririx.common.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work on the main thread (at once when already on it, else posted) or on a background
 * thread.
 */
object MainThreadRunner {

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val background: ExecutorService by lazy { Executors.newCachedThreadPool() }

    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else handler.post(runnable)
    }

    @JvmStatic
    fun runOnMain(runnable: Runnable) = runOnMainThread(runnable)

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) = runOnMainThread(runnable)

    @JvmStatic
    fun execute(runnable: Runnable) = runOnMainThread(runnable)

    /** Always posts, even from the main thread, so the work runs after the current message. */
    @JvmStatic
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun runDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun runOnMainDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun executeDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    @JvmStatic
    fun runInBackground(runnable: Runnable) {
        background.execute(runnable)
    }

    @JvmStatic
    fun runAsync(runnable: Runnable) = runInBackground(runnable)
}
