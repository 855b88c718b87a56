/*
 * Runs as a WorkManager job that logs a marker line, asks the analytics tracker to flush its
 * queued events with the Worker flush reason, then reports success.
 */
package com.dorririx.workManager

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.dorririx.core.logging.ErrorLogger
import com.snowplowanalytics.snowplow.tracker.constants.FlushReasonEnum

import analytics.event.tracker.EventTracker

class EventFlushWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val appContext: Context = context

    override fun doWork(): Result {
        ErrorLogger.log("event flush work")
        EventTracker.flush(FlushReasonEnum.Worker.value, this.appContext)
        // Success is returned without checking the flush, so WorkManager never retries this run.
        return Result.success()
    }

}
