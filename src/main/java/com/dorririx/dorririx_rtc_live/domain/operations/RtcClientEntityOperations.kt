/*
 * Adapts the RTC engine held by the client data source to the LiveRtcEngine interface and exposes
 * that adapter as this holder's value. Each method turns its app-level arguments, such as flags,
 * resolution strings or texture frames, into engine types. It then passes them to the data
 * source's rtcClient. The data source is cast to RtcClientDataSource only when an engine call
 * first needs it, not during construction.
 */
package com.dorririx.dorririx_rtc_live.domain.operations

import agora.callbacks.RtcEngineListener
import android.content.Context
import android.view.TextureView
import app.video.encoder.VideoEncoderConfigHelper
import com.dorririx.dorririx_core_live.datalayer.TextureFrame
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.AgoraVideoFrame
import io.agora.rtc.video.CameraCapturerConfiguration
import io.agora.rtc.video.CameraCapturerConfiguration.CAMERA_DIRECTION
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import live.rtc.AbstractValueHolder
import live.rtc.LiveRtcEngine
import datasource.IRtcClientDataSource

class RtcClientEntityOperations constructor(channelId: String?, val iRtcClientDataSource: IRtcClientDataSource) :
  AbstractValueHolder<LiveRtcEngine>() {
  private val clientEntity: LiveRtcEngine
  /**
   * Lazy, so the cast runs on first access, and later calls reuse the cast reference.
   */
  private val rtcClientDataSource: RtcClientDataSource by lazy { iRtcClientDataSource as RtcClientDataSource }

  init {
    // Built once; value always returns this same instance, and every call reads rtcClient from the
    // data source at call time.
    clientEntity = object : LiveRtcEngine {
      // VideoCanvas takes renderMode before uid, which is the reverse of this method's parameter
      // order.
      override fun setupRemoteVideo(surface: TextureView?, uid: Int, renderMode: Int) {
        rtcClientDataSource.rtcClient
          .setupRemoteVideo(VideoCanvas(surface, renderMode, uid, 0))
      }

      override fun setAudioProfile(profile: Int, scenario: Int?) {
        val rtcEngine = rtcClientDataSource.rtcClient
        // Both values go through the helper before reaching the engine, and a null scenario is
        // handed to mapScenario unchanged.
        val mappedProfile = VideoEncoderConfigHelper.mapProfile(profile)
        val mappedScenario = VideoEncoderConfigHelper.mapScenario(scenario)
        rtcEngine.setAudioProfile(mappedProfile, mappedScenario)
      }

      override fun setFrontCameraEnabled(frontCameraEnabled: Boolean) {
        // Output preference is always left to the engine's automatic choice, and only the camera
        // direction varies.
        val direction: CAMERA_DIRECTION = if (frontCameraEnabled) {
          CAMERA_DIRECTION.CAMERA_FRONT
        } else {
          CAMERA_DIRECTION.CAMERA_REAR
        }
        rtcClientDataSource.rtcClient
          .setCameraCapturerConfiguration(
            CameraCapturerConfiguration(
              CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO,
              direction
            )
          )
      }

      override fun createVideoView(context: Context): TextureView {
        return RtcEngine.CreateTextureView(context)
      }

      override fun setVideoResolution(resolution: String, fps: Int) {
        // The helper merges the resolution string and the frame rate into one encoder
        // configuration, which is applied in a single call.
        val encoderConfig: VideoEncoderConfiguration =
          VideoEncoderConfigHelper.createEncoderConfig(resolution, fps)
        rtcClientDataSource.rtcClient
          .setVideoEncoderConfiguration(encoderConfig)
      }

      override fun enableDenoise(denoise: Boolean) {
        rtcClientDataSource.rtcClient.enableDeepLearningDenoise(denoise)
      }

      override fun pushVideoFrame(inputFrame: TextureFrame) {
        // 3553 is GL_TEXTURE_2D; anything else is treated as an OES texture
        val format =
          if (inputFrame.getFormat() == 3553) AgoraVideoFrame.FORMAT_TEXTURE_2D else AgoraVideoFrame.FORMAT_TEXTURE_OES
        val frame = AgoraVideoFrame().apply {
          textureID = inputFrame.getTextureId()
          transform = inputFrame.getMatrix()
          this.format = format
          // Stride is set to the frame width.
          stride = inputFrame.getWidth()
          height = inputFrame.getHeight()
          rotation = inputFrame.getRotation()
          // The timestamp is the wall-clock time of the push, not a time carried by the input
          // frame.
          timeStamp = System.currentTimeMillis()
          eglContext14 = inputFrame.getEglContext()
        }
        rtcClientDataSource.rtcClient.pushExternalVideoFrame(frame)
      }

      override fun setLocalAudioEnabled(enable: Boolean): Boolean {
        // Enabling maps to un-muting, and the engine signals success by returning 0.
        val success = rtcClientDataSource.rtcClient
          .muteLocalAudioStream(!enable) == 0
        // The speaker flag follows the mute state only when the engine accepted the change; for
        // example, enable=false sets it to true.
        if (success) {
          RtcEngineListener.setSpeakerFlag(!enable)
        }
        return success
      }

      override fun setupLocalVideo(surface: TextureView?, uid: Int, renderMode: Int) {
        rtcClientDataSource.rtcClient
          .setupLocalVideo(VideoCanvas(surface, renderMode, uid, 0))
      }
    }
  }

  /**
   * Returns the single adapter built in init, never a new one.
   */
  override val value: LiveRtcEngine
    get() = clientEntity

}
