/*
 * Device details plus request id, report payload and a flag for the test server.
 */
package app.device

data class ReportAddRequest(
    private val baseRequest: DeviceDetails,
    val requestId: String,
    val reportAddPayload: ReportAddPayload,
    val shouldSendRequestToTestServer: Boolean
) : DeviceDetails(baseRequest)
