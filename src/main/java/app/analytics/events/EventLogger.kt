package app.analytics.events

/**
 * Logs one error or diagnostic event with its code, message and where it happened.
 */
interface EventLogger {
    fun logEvent(
        eventType: String,
        errorCode: Int?,
        errorMessage: String?,
        action: String?,
        context: String?,
        source: String?,
        extras: String?,
    )
}
