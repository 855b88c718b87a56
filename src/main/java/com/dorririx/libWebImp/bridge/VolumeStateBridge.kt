/*
 * Lets page script read and set the device mute state by passing each call straight to the
 * DeviceVolumeControl given at construction, which cannot be null.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import app.jsbridge2.DeviceVolumeJsBridge
import com.dorririx.libWebApi.DeviceVolumeControl

class VolumeStateBridge(private val volumeStateCallback: DeviceVolumeControl) :
    DeviceVolumeJsBridge {

    @JavascriptInterface
    override fun getName(): String {
        return "volumeStateBridge"
    }

    @JavascriptInterface
    override fun isDeviceMuted(): Boolean {
        return volumeStateCallback.isDeviceMuted()
    }

    /**
     * Runs on the JavaScript bridge thread, not the main thread.
     */
    @JavascriptInterface
    override fun updateVolumeState(isMuted: Boolean) {
        volumeStateCallback.updateVolumeState(isMuted)
    }
}
