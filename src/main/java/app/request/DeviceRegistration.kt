/*
 * Registration request built on existing device details, adding device type and push opt-in
 * status.
 */
package app.request

import app.device.DeviceDetails
import com.moengage.core.internal.model.DeviceType

class DeviceRegistration(
    baseRequest: DeviceDetails,
    val deviceType: DeviceType,
    val pushOptInStatus: Boolean
) : DeviceDetails(baseRequest) {

    /**
     * The version string is constant and identical for every instance.
     */
    val sdkVersion = "6.5.0"
}
