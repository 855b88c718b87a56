/*
 * Coroutine worker that clears the feed loader's store only while the app is in the background:
 * after logging, it asks WorkManager to retry whenever the user preferences report the app in the
 * foreground, and otherwise clears and reports success.
 */
package com.dorririx.appComponent.workManager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.LoaderDbUtil
import com.dorririx.core.util.UserPrefs

class StoryUnseenWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    private val appContext = context
    /**
     * The !! throws on first use in doWork if no dependency provider is registered.
     */
    private val crashReportingManager by lazy { AppComponentHolder.getDependencies()!!.invoke().crashReportingManager() }

    companion object

    override suspend fun doWork(): Result {
        crashReportingManager.log("story unseen work")
        LoaderDbUtil.log("doWork", "foreground : ${UserPrefs.getInstance(appContext).isForeground()}")
        // Retry later while the app is in the foreground
        if (UserPrefs.getInstance(appContext).isForeground()) {
            return Result.retry()
        } else {
            LoaderDbUtil.clear(null)
            return Result.success()
        }
    }
}
