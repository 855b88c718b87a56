package monitoring

/**
 * Watches the analytics upload: onEvent marks a named step, logEvent records its outcome.
 */
interface AnalyticsWatcher {
    fun onEvent(eventName: String)
    fun logEvent(eventName: String, message: String)
}
