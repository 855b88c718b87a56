package app.player2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MediaUrlUtilsTest {

    @Test
    fun streamTypeFollowsTheUrlExtension() {
        assertEquals(HlsStreamType, "https://cdn.example.com/live/index.M3U8".getStreamType())
        assertEquals(DashStreamType, "https://cdn.example.com/v/manifest.mpd".getStreamType())
        assertEquals(WebmStreamType, "https://cdn.example.com/v/clip.webm".getStreamType())
        assertEquals(Mp4StreamType, "https://cdn.example.com/v/clip.mp4".getStreamType())
        assertEquals(UnknownStreamType, "file.mp4".getStreamType())
        assertFalse(null.isStreamingOrMp4())
    }
}
