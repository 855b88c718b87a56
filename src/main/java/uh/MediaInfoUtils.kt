package uh

import android.media.MediaExtractor
import android.media.MediaFormat
import callbacks.EventCallbacks
import com.dorririx.common.utils.FilePathValidator
import com.dorririx.common.utils.MainThreadRunner
import vh.RenderConfig

/**
 * Reads a media file's encoding back from the file: the creation steps check what a render or an
 * ffmpeg run wrote, and whether a clip must be transcoded before export.
 */
object MediaInfoUtils {

    /** status[0] when the file's tracks could not be read. */
    const val STATUS_UNREADABLE = -1

    /**
     * The file's frame size, bitrate, codec profile and level (of its video track), sample rate
     * (of its audio track) and track counts. status[0] gets 0, or FilePathValidator's code for a
     * missing/empty file, or [STATUS_UNREADABLE]; the config is null unless status[0] is 0.
     */
    /**
     * Reads [path]'s config (getVideoConfig) off the main thread; the callback hears, on the main
     * thread, notifyFirst(config), or notifySecond(status) when the file can't be read.
     */
    @JvmStatic
    fun loadMediaInfo(path: String?, callback: EventCallbacks) {
        MainThreadRunner.runInBackground {
            val status = IntArray(1)
            val config = getVideoConfig(path, status)
            MainThreadRunner.runOnMainThread {
                if (config != null) callback.notifyFirst(config) else callback.notifySecond(status[0])
            }
        }
    }

    @JvmStatic
    fun getVideoConfig(path: String?, status: IntArray): RenderConfig? {
        val pathStatus = FilePathValidator.validateFilePath(path)
        if (pathStatus != 0) {
            status[0] = pathStatus
            return null
        }
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path!!)
            val config = RenderConfig.Builder(path).build()
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (mime.startsWith("video/")) {
                    config.videoTrackCount++
                    config.width = format.intOr(MediaFormat.KEY_WIDTH)
                    config.height = format.intOr(MediaFormat.KEY_HEIGHT)
                    config.bitrate = format.intOr(MediaFormat.KEY_BIT_RATE)
                    config.profile = format.intOr(MediaFormat.KEY_PROFILE)
                    config.level = format.intOr(MediaFormat.KEY_LEVEL)
                    config.orientation = format.intOr(MediaFormat.KEY_ROTATION)
                    if (format.containsKey(MediaFormat.KEY_DURATION)) config.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000
                    config.name = mime
                    val sarWidth = format.intOr(MediaFormat.KEY_PIXEL_ASPECT_RATIO_WIDTH)
                    val sarHeight = format.intOr(MediaFormat.KEY_PIXEL_ASPECT_RATIO_HEIGHT)
                    if (sarWidth > 0 && sarHeight > 0) config.ratio = sarWidth.toFloat() / sarHeight
                } else if (mime.startsWith("audio/")) {
                    config.audioTrackCount++
                    config.sampleRate = format.intOr(MediaFormat.KEY_SAMPLE_RATE)
                }
            }
            status[0] = 0
            return config
        } catch (e: Exception) {
            status[0] = STATUS_UNREADABLE
            return null
        } finally {
            extractor.release()
        }
    }

    private fun MediaFormat.intOr(key: String): Int = if (containsKey(key)) getInteger(key) else 0
}
