/*
 * Pairs a log type and time text with remote error details.
 */
package app.log

class LogEntry(
    val logType: String,
    val time: String,
    val remoteMessage: RemoteErrorInfo,
)
