package cache

import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CacheTrackerImplTest {
    @Test
    fun keepsTheLastTransferKeyAndTheFirstSourceProtocolUntilReset() {
        val tracker = CacheTrackerImpl(null)
        val source = FileDataSource()
        val spec = DataSpec(Uri.parse("https://cdn.example/v/720p/seg12.ts"))

        tracker.onTransferStart(source, spec, true)
        tracker.onBytesTransferred(source, spec, true, 512)
        assertEquals("720p/seg12.ts", tracker.currentKey)
        tracker.onTransferEnd(source, spec, true)

        assertEquals("cache", tracker.currentKey)
        assertEquals("720p/seg12.ts", tracker.lastKey)
        assertEquals("h1", tracker.cacheName)
        tracker.reset()
        assertEquals("cache", tracker.lastKey)
        assertEquals("cache", tracker.cacheName)
    }
}
