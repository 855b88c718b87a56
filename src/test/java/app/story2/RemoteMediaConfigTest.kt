package app.story2

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteMediaConfigTest {

    @Test
    fun slideDurationComesFromTheMediaObjectOrStaysFiveSeconds() {
        val timed = JSONObject("""{"id":"m1","mdType":1,"media":{"time":8.5,"i":{"base":"https://img.example.com/","pre":"a/"}}}""")
        val untimed = JSONObject("""{"id":"m2","mdType":2,"media":{"v":{"url":"clip.mp4","pref":[".m3u8"]}}}""")

        assertEquals(8.5, RemoteMediaConfig(timed).duration, 0.0)
        assertEquals(5.0, RemoteMediaConfig(untimed).duration, 0.0)
    }

    @Test
    fun anAudioConfigGivesItsChannelsAndSampleRate() {
        val config = MediaConfig.DefaultBuilder("clip.mp4").enableAudio().setAudioChannels(2).setAudioSampleRate(44100).build()

        assertEquals(2, config.audioChannels)
        assertEquals(44100, config.audioSampleRate)
    }

    @Test
    fun aVideoConfigGivesItsWidthAndHeightAsTheCachedSize() {
        // MediaUtils' size lookups read a cached config's size through frameCount and bitrate
        val config = MediaConfig.DefaultBuilder("clip.mp4").enableVideo().setVideoSize(720, 1280).setBitrate(3000000).build()

        assertEquals(listOf(720, 1280), listOf(config.frameCount, config.bitrate))
    }
}
