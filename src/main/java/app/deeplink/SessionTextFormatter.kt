package app.deeplink

/** Formats a text with the given session id. */
fun interface SessionTextFormatter {
    /**
     * Both inputs are nullable, yet a non-null String is always returned.
     */
    fun format(text: String?, sessionId: String?): String
}
