// Stand-in for com.google.firebase.perf.metrics.Trace of Firebase Performance Monitoring
// (firebase-perf, not served by Maven Central): measures the time between start and stop locally.
package com.google.firebase.perf.metrics

import android.os.SystemClock

class Trace internal constructor(val name: String) {

    private var startedAt = -1L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt >= 0) {
            android.util.Log.d("Trace", "$name: ${SystemClock.elapsedRealtime() - startedAt} ms")
            startedAt = -1L
        }
    }
}
