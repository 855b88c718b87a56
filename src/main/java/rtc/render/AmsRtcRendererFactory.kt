/*
 * Exposes one LiveRtcEngine that routes rendering and capture through the WebRTC client of an
 * AmsRtcClientDataSource. Views made by createVideoView are RtcTextureViews, and the setup calls
 * pass only those views to the client. pushVideoFrame turns each incoming texture frame into a
 * WebRTC buffer with a YuvConverter stored on the data source. It writes the result to the
 * client's capturer only when that capturer is a CustomVideoCapturer. release frees that
 * converter, so the next push creates a new one.
 */
package rtc.render

import android.content.Context
import android.opengl.GLES20
import android.os.SystemClock
import android.view.TextureView
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcClientDataSource
import com.dorririx.dorririx_core_live.datalayer.TextureFrame
import io.antmedia.webrtcandroidframework.core.CustomVideoCapturer
import live.rtc.AbstractValueHolder
import live.rtc.LiveRtcEngine
import org.webrtc.RendererCommon
import org.webrtc.TextureBufferImpl
import org.webrtc.VideoFrame
import org.webrtc.YuvConverter
import rtc.events.flow.AmsRtcEventFlow
import videoview.RtcTextureView
import java.util.concurrent.TimeUnit

class AmsRtcRendererFactory(
    amsClient: AmsRtcClientDataSource,
    amsRtcClientEventFlow: AmsRtcEventFlow
) : AbstractValueHolder<LiveRtcEngine>() {

    override val value: LiveRtcEngine
        get() = renderer

    /**
     * Built once with the factory, so every read of value returns this same renderer.
     */
    private val renderer: LiveRtcEngine = AmsRtcRenderer(amsClient, amsRtcClientEventFlow)

    private class AmsRtcRenderer(
        private val amsClient: AmsRtcClientDataSource,
        private val amsRtcClientEventFlow: AmsRtcEventFlow
    ) : LiveRtcEngine {

        override fun createVideoView(context: Context): TextureView {
            return RtcTextureView(context, null)
        }

        override fun setupLocalVideo(surface: TextureView?, uid: Int, renderMode: Int) {
            // A null surface or any TextureView that is not an RtcTextureView is silently ignored.
            if (surface is RtcTextureView) {
                amsClient.webRTCClient.setupLocalView(surface, uid)
            }
        }

        override fun setupRemoteVideo(surface: TextureView?, uid: Int, renderMode: Int) {
            // Same type check as local setup; other surfaces never reach the client.
            if (surface is RtcTextureView) {
                amsClient.webRTCClient.setupRemoteView(surface, uid)
            }
        }

        override fun setVideoResolution(resolution: String, fps: Int) {
        }

        override fun setAudioProfile(profile: Int, scenario: Int?) {
        }

        override fun enableDenoise(denoise: Boolean) {
        }

        override fun setFrontCameraEnabled(frontCameraEnabled: Boolean) {
        }

        override fun setLocalAudioEnabled(enable: Boolean): Boolean {
            amsClient.webRTCClient.setAudioEnabled(enable)
            // speakingEnabled is set to the inverse of enable, so enabling audio sets it to false.
            amsRtcClientEventFlow.speakingEnabled = enable.not()
            // Returns true whatever the client call did.
            return true
        }

        override fun pushVideoFrame(input: TextureFrame) {
            // These are GL calls, so this method needs a current GL context on the calling thread;
            // blending stays disabled after it returns.
            GLES20.glDisable(GLES20.GL_BLEND)
            // Reuses the converter stored on the data source, or creates and stores one on first
            // use or after release, so frames share one converter until release.
            val yuvConverter = amsClient.yuvConverter
                ?: YuvConverter().also {
                    amsClient.yuvConverter = it
                }
            val buffer = yuvConverter.convert(input.toTextureBuffer(yuvConverter))
            // If conversion yields null, the frame is dropped without writing anything.
            buffer?.let {
                // Only a CustomVideoCapturer accepts written frames; with any other capturer the
                // converted buffer is discarded.
                val videoCapturer = when(val vc =amsClient.webRTCClient.videoCapturer){
                    is CustomVideoCapturer ->{
                        vc
                    }
                    else -> null
                }
                videoCapturer?.writeFrame(
                    createWebRTCVideoFrame(input, it)
                )
            }

        }

        override fun release() {
            // Clears the shared converter after releasing it, so a later pushVideoFrame builds a
            // fresh one instead of using a released converter.
            amsClient.yuvConverter?.release()
            amsClient.yuvConverter = null
        }

        private fun createWebRTCVideoFrame(
            input: TextureFrame,
            buffer: VideoFrame.Buffer
        ):VideoFrame  {
            // The timestamp is elapsed realtime converted from milliseconds to nanoseconds, so
            // 1500 ms becomes 1500000000 ns. The rotation is copied from the input frame.
            return VideoFrame(
                buffer,
                input.getRotation(),
                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
            )
        }

        private fun TextureFrame.toTextureBuffer(yuvConverter: YuvConverter): TextureBufferImpl {
            // A GL_TEXTURE_2D format maps to the RGB texture type and any other format maps to
            // OES. The frame's matrix is converted to an android.graphics.Matrix.
            return TextureBufferImpl(
                getWidth(),
                getHeight(),
                if (getFormat() == GLES20.GL_TEXTURE_2D) VideoFrame.TextureBuffer.Type.RGB else VideoFrame.TextureBuffer.Type.OES,
                getTextureId(),
                RendererCommon.convertMatrixToAndroidGraphicsMatrix(getMatrix()),
                null,
                yuvConverter,
                null
            )
        }
    }
}
