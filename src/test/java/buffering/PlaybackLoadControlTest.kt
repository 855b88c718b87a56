package buffering

import com.dorririx.libVideoPlayerImp.VideoPlayerLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlaybackLoadControlTest {

    @Test
    fun stopsAtTheLowWaterMarkUnlessSuppressed() {
        val loadControl = PlaybackLoadControl(VideoPlayerLogger())
        loadControl.onPrepared()

        assertTrue(loadControl.shouldContinueLoading(0, 1_000_000, 1f))
        assertFalse(loadControl.shouldContinueLoading(0, 3_000_000, 1f))

        // Suppressed: between the 2 s and 4.5 s marks loading keeps going until the high mark.
        loadControl.loadSuppressed = true
        assertTrue(loadControl.shouldContinueLoading(0, 1_000_000, 1f))
        assertTrue(loadControl.shouldContinueLoading(0, 3_000_000, 1f))
        assertFalse(loadControl.shouldContinueLoading(0, 5_000_000, 1f))
    }
}
