/*
 * Device details extended with a list of log entries to send remotely.
 */
package app.device

import app.log.LogEntry

class RemoteLogsRequest(
    private val request: DeviceDetails,
    val remoteLogs: List<LogEntry>
) : DeviceDetails(request)
