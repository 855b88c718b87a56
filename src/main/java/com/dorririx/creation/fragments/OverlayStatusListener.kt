package com.dorririx.creation.fragments

/** Whether a tip stands over the camera: told once when the tip shows and once when it closes. */
class OverlayStatusListener : () -> Unit {
    var isShowing = false
        private set

    override fun invoke() {
        isShowing = !isShowing
    }
}
