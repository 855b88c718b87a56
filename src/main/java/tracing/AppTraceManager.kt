package tracing

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Starts the app's named performance traces and keeps each running trace by its name.
 */
object AppTraceManager {

    private val traces = HashMap<String, Trace>()

    @Synchronized
    fun startTrace(name: String) {
        traces[name] = FirebasePerformance.getInstance().newTrace(name).also { it.start() }
    }
}
