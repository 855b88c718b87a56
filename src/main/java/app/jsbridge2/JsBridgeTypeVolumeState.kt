package app.jsbridge2

import com.dorririx.libWebApi.DeviceVolumeControl

/**
 * Bridge kind that carries a DeviceVolumeControl to receive volume-state callbacks.
 */
data class JsBridgeTypeVolumeState(val volumeStateCallback: DeviceVolumeControl) : JsBridgeType()
