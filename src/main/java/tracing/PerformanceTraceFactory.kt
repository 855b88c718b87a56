package tracing

/**
 * Makes named performance traces.
 */
interface PerformanceTraceFactory {
    fun newTrace(name: String): PerformanceTrace
}
