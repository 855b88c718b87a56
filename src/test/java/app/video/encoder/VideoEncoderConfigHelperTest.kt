package app.video.encoder

import android.app.Application
import io.agora.rtc.video.VideoEncoderConfiguration.DEGRADATION_PREFERENCE
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoEncoderConfigHelperTest {

    @Test
    fun buildsTheLiveEncoderConfigFromResolutionRateAndPreference() {
        val config = VideoEncoderConfigHelper.createEncoderConfig("360x640", 24, 2)

        assertEquals(360, config.dimensions.width)
        assertEquals(640, config.dimensions.height)
        assertEquals(FRAME_RATE.FRAME_RATE_FPS_24.value, config.frameRate)
        assertEquals(DEGRADATION_PREFERENCE.MAINTAIN_BALANCED, config.degradationPrefer)
        // A rate the table lacks falls back to 15 fps.
        assertEquals(FRAME_RATE.FRAME_RATE_FPS_15, VideoEncoderConfigHelper.frameRateFor(60))
    }
}
