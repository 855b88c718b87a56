package rtc.tracks

import org.webrtc.VideoTrack

/**
 * A member publishes under its numeric RTC uid as stream id; track ids end with that stream id.
 * These turn either back into the uid, or -1 when no uid can be read from it.
 */
object StreamIds {

    fun streamIdOf(streamId: String): Int =
        streamId.takeLastWhile { it.isDigit() }.toIntOrNull() ?: -1

    fun idOf(videoTrack: VideoTrack): Int = streamIdOf(videoTrack.id())
}
