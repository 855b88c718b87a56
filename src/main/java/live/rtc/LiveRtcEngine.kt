/*
 * Declares a live video and audio engine: creating texture views, binding local and remote video
 * by uid, camera, denoise, resolution and audio settings, and pushing frames.
 */
package live.rtc

import android.content.Context
import android.view.TextureView
import com.dorririx.dorririx_core_live.datalayer.TextureFrame

interface LiveRtcEngine {
    fun createVideoView(context: Context): TextureView

    fun setupLocalVideo(surface: TextureView?, uid: Int, renderMode: Int)

    fun setupRemoteVideo(surface: TextureView?, uid: Int, renderMode: Int)

    fun setFrontCameraEnabled(frontCameraEnabled: Boolean)

    fun enableDenoise(denoise: Boolean)

    fun setVideoResolution(resolution: String, fps: Int)

    fun setAudioProfile(profile: Int, scenario: Int?)

    fun pushVideoFrame(inputFrame: TextureFrame)

    /**
     * The default body does nothing, so implementers need not override it.
     */
    fun release() {
    }

    fun setLocalAudioEnabled(enable: Boolean): Boolean
}
