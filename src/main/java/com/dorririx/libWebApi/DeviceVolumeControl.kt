/*
 * Contract for reading the device's mute state and updating it.
 */
package com.dorririx.libWebApi

interface DeviceVolumeControl {
    fun isDeviceMuted(): Boolean
    fun updateVolumeState(isMuted: Boolean)
}
