/*
 * Request built on existing device details that adds one stat and a constant version string.
 */
package app.request

import app.device.DeviceDetails
import app.model.Stat

class StatRequest(
    request: DeviceDetails,
    val stat: Stat
) : DeviceDetails(request) {

    val sdkVersion = "6.5.0"
}
