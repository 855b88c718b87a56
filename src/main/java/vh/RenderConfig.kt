package vh

import java.io.File

/**
 * What one render or ffmpeg run produced: the file it wrote and, once read back from that file,
 * its encoding (frame size, bitrate, codec profile and level, sample rate and track counts).
 */
class RenderConfig private constructor(builder: Builder) {

    /** The file the run wrote. */
    var outputPath: String? = builder.outputPath

    var width = 0
    var height = 0
    var bitrate = 0
    var profile = 0
    var level = 0
    var sampleRate = 0
    var audioTrackCount = 0
    var videoTrackCount = 0

    /** The video track's rotation in degrees, its length in ms (Long.MIN_VALUE: unknown), its codec (mime) and pixel aspect ratio. */
    var orientation = 0
    var duration = Long.MIN_VALUE
    var name: String? = null
    var ratio = 1f

    /** Id of the progress notification shown while the run went on. */
    var notificationId = 0

    /** The output file exists and holds data. */
    val isValid: Boolean
        get() = !outputPath.isNullOrEmpty() && File(outputPath!!).length() > 0

    fun isVideo(): Boolean = videoTrackCount > 0

    /** A video written without a sound track gets the timeline's audio mixed in afterwards. */
    fun needsAudioMix(): Boolean = videoTrackCount > 0 && audioTrackCount == 0

    /** A copy of this config, as it is now. */
    fun snapshot(): RenderConfig = RenderConfig.Builder(outputPath).build().also {
        it.applyFrom(this)
        it.orientation = orientation
        it.duration = duration
        it.name = name
        it.ratio = ratio
    }

    /** Takes the other config's encoding (and notification id) over this one's. */
    fun applyFrom(other: RenderConfig) {
        width = other.width
        height = other.height
        bitrate = other.bitrate
        profile = other.profile
        level = other.level
        sampleRate = other.sampleRate
        audioTrackCount = other.audioTrackCount
        videoTrackCount = other.videoTrackCount
        notificationId = other.notificationId
    }

    override fun toString(): String =
        "RenderConfig(outputPath=$outputPath, width=$width, height=$height, bitrate=$bitrate, " +
            "profile=$profile, level=$level, sampleRate=$sampleRate, audioTracks=$audioTrackCount, " +
            "videoTracks=$videoTrackCount)"

    class Builder(internal val outputPath: String?) {
        fun build(): RenderConfig = RenderConfig(this)
    }
}
