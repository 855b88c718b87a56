package com.dorririx.creation.util

/**
 * Hears the camera's action controls: switching camera, mute, the recording speed picked, a tool
 * panel opened or closed (the camera's own controls are disabled while one is open) and an action
 * icon tapped by its id.
 */
interface CameraActionListener {
    fun onSwitchCameraClicked()

    fun onMuteChanged(muted: Boolean)

    fun setSpeedIndex(index: Int)

    fun onToolActivated(activate: Boolean)

    fun onIconTapped(iconId: String)
}
