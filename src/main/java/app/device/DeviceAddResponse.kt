/*
 * Result of adding a device: a success flag plus optional token state.
 */
package app.device

import data.TokenState

class DeviceAddResponse(
    val isSuccess: Boolean,
    val tokenState: TokenState?
) {
    override fun toString(): String = "DeviceAddResponse(isSuccess=$isSuccess, tokenState=$tokenState)"
}
