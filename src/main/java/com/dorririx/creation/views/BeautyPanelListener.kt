package com.dorririx.creation.views

/** Hears the beauty panel shown or hidden over the camera, and data it hands on. */
interface BeautyPanelListener {
    fun onOverlayVisibilityChanged(visible: Boolean)

    fun onDataReceived(data: Any?)
}
