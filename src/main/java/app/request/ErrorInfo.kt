/*
 * Carries an error code, a message, and whether a parsing exception occurred.
 */
package app.request

class ErrorInfo(
    val code: Int,
    val message: String,
    val hasParsingException: Boolean
)
