/*
 * Background worker that writes a breadcrumb to the crash-reporting manager when one can be
 * resolved, then flushes the tracker's queued events tagged with the worker flush reason and
 * reports success.
 */
package com.dorririx.appComponent.workManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.snowplowanalytics.snowplow.tracker.constants.FlushReasonEnum

class EventFlushWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val appContext = context
    private val crashReportingManager by lazy {
        // Safe calls make this null when no dependency provider is registered, and doWork then
        // skips the log call.
        AppComponentHolder.getDependencies()?.invoke()?.crashReportingManager()
    }

    companion object

    override fun doWork(): Result {
        crashReportingManager?.log("event flush work")
        DorririxTracker.flushEvents(FlushReasonEnum.Worker.value, appContext)
        return Result.success()
    }

}
