/*
 * Background job run by the hourly schedule; each run only writes a log line and reports success,
 * so WorkManager does not retry it.
 */
package com.dorririx.homeImpl.workManager

import analytics.Logger
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorririx.appComponent.activities.di.HomeComponentHolder

class EventFlushWorker(
        private val context: Context,
        workerParams: WorkerParameters
) : Worker(context, workerParams) {

    /**
     * Resolved on first access; HomeComponentHolder.componentFactory must be set by then or the !!
     * throws, while a null logger just skips logging.
     */
    private val crashReportingManager: Logger? by lazy {HomeComponentHolder.componentFactory!!.invoke().logger}

    override fun doWork(): Result {
        crashReportingManager?.log("event flush work")
        return Result.success()
    }

}
