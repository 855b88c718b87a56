/*
 * Device details extended with a request id and a device payload.
 */
package app.device

class PayloadRequest(
    private val baseRequest: DeviceDetails,
    val requestId: String,
    val payload: DevicePayload
) : DeviceDetails(baseRequest)
