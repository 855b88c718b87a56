package perf

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Hands out the app's named performance traces (the splash's onCreate and life-cycle traces).
 */
class PerformanceTracer private constructor() {

    fun newTrace(name: String): Trace = FirebasePerformance.getInstance().newTrace(name)

    companion object {
        private val tracer by lazy { PerformanceTracer() }

        @JvmStatic
        fun getInstance(): PerformanceTracer = tracer
    }
}
