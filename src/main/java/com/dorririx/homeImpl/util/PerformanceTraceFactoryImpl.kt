/*
 * Adapts Firebase Performance to the PerformanceTraceFactory interface by wrapping each named
 * trace in a FirebaseTrace.
 */
package com.dorririx.homeImpl.util

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import tracing.PerformanceTrace
import tracing.PerformanceTraceFactory

class PerformanceTraceFactoryImpl : PerformanceTraceFactory{
    override fun newTrace(name: String): PerformanceTrace {
        return FirebaseTrace(name)
    }

    class FirebaseTrace(name : String) : PerformanceTrace(name) {
        /**
         * The trace is created at construction, so start and stop act on this one Firebase trace.
         */
        private val trace: Trace = FirebasePerformance.getInstance().newTrace(name)

        override fun start() {
            trace.start()
        }

        override fun stop() {
           trace.stop()
        }
    }
}
