package videoview

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import java.util.concurrent.CountDownLatch
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * A TextureView that draws the WebRTC frames it is given as a VideoSink. Frames are drawn once
 * init has given it the client's EGL context and its surface texture is available.
 */
class RtcTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs),
    TextureView.SurfaceTextureListener, VideoSink {

    private val renderer = EglRenderer("RtcTextureView")
    private var initialized = false

    init {
        surfaceTextureListener = this
    }

    fun init(sharedContext: EglBase.Context?) {
        if (initialized) return
        renderer.init(sharedContext, EglBase.CONFIG_PLAIN, GlRectDrawer())
        initialized = true
        surfaceTexture?.let { renderer.createEglSurface(it) }
    }

    override fun onFrame(frame: VideoFrame) {
        renderer.onFrame(frame)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (initialized) renderer.createEglSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (initialized) {
            // The EGL surface must be gone before the texture is released.
            val released = CountDownLatch(1)
            renderer.releaseEglSurface { released.countDown() }
            released.await()
        }
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    fun release() {
        if (initialized) {
            renderer.release()
            initialized = false
        }
    }
}
