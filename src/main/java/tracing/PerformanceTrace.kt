package tracing

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * A performance trace. One made with a name starts and stops a trace of that name; startTrace
 * starts a trace under the name given then, which stopTrace ends.
 */
open class PerformanceTrace(private val name: String? = null) {

    private var trace: Trace? = null

    open fun start() {
        name?.let { startTrace(it) }
    }

    open fun stop() {
        stopTrace()
    }

    fun startTrace(traceName: String) {
        trace = FirebasePerformance.getInstance().newTrace(traceName).also { it.start() }
    }

    fun stopTrace() {
        trace?.stop()
        trace = null
    }
}
