package com.dorririx.creation.av

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.LruCache
import com.dorririx.creation.av.mediaplayer.CompletionListener
import com.dorririx.creation.av.mediaplayer.DataSource
import com.dorririx.creation.av.mediaplayer.ErrorListener
import com.dorririx.creation.av.mediaplayer.FileDataSource2
import com.dorririx.creation.av.mediaplayer.MediaPlayer
import com.dorririx.creation.av.mediaplayer.PreparedListener
import com.dorririx.creation.av.mediaplayer.UriDataSource
import com.dorririx.common.utils.AppContextHolder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The frame-capturing player the trimmer's frame extractor (AVMediaFrameExtractor) drives: it
 * opens a clip off the caller's thread, and each seek, with frame capture on, hands the frame at
 * that time to the frame listener (the last [setCacheSize] frames are kept). It shows nothing and
 * plays no sound. Listeners hear it on its own thread, with no MediaPlayer2 (it is none).
 */
class StickerView {

    /** Hears the frame a seek landed on. */
    interface OnFrameListener {
        fun onFrame(bitmap: Bitmap)
    }

    private val worker: ExecutorService = Executors.newSingleThreadExecutor()
    private var retriever: MediaMetadataRetriever? = null
    private var source: DataSource? = null
    private var frames = LruCache<Long, Bitmap>(1)
    private var preparedListener: PreparedListener? = null
    private var completionListener: CompletionListener? = null
    private var errorListener: ErrorListener? = null
    private var frameListener: OnFrameListener? = null
    private var seekMode = MediaPlayer.SeekMode.FAST
    private var rangeStartUs = 0L
    private var rangeEndUs = Long.MAX_VALUE
    private var frameCapture = false
    @Volatile private var prepared = false
    private var playing = false

    fun setCacheSize(size: Int) {
        frames = LruCache(maxOf(size, 1))
    }

    fun setOnPreparedListener(listener: PreparedListener) {
        preparedListener = listener
    }

    fun setOnCompletionListener(listener: CompletionListener) {
        completionListener = listener
    }

    fun setOnErrorListener(listener: ErrorListener) {
        errorListener = listener
    }

    fun setOnFrameListener(listener: OnFrameListener) {
        frameListener = listener
    }

    fun setSeekMode(mode: MediaPlayer.SeekMode) {
        seekMode = mode
    }

    /** Seeks land inside this range, in microseconds. */
    fun setPlaybackRange(startUs: Long, endUs: Long) {
        rangeStartUs = startUs
        rangeEndUs = endUs
    }

    /** A frame player never loops or plays sound; kept for the player's form. */
    fun setLooping(looping: Boolean) = Unit

    fun setMuted(muted: Boolean) = Unit

    fun setDataSource(dataSource: DataSource) {
        source = dataSource
    }

    fun setFrameCaptureEnabled(enabled: Boolean) {
        frameCapture = enabled
    }

    fun isPrepared(): Boolean = prepared

    /** Opens the source on the player's thread; the prepared listener (or the error one) hears it. */
    fun prepareAsync() {
        worker.execute {
            val mmr = MediaMetadataRetriever()
            try {
                when (val s = source) {
                    is FileDataSource2 -> mmr.setDataSource(s.file.absolutePath)
                    is UriDataSource -> mmr.setDataSource(AppContextHolder.context, s.uri)
                    null -> throw IllegalStateException("no data source")
                }
                retriever = mmr
                prepared = true
                preparedListener?.onPrepared(null)
            } catch (e: Exception) {
                if (retriever !== mmr) runCatching { mmr.release() }
                errorListener?.onError(null, ERROR_OPEN, 0)
            }
        }
    }

    fun start() {
        playing = prepared
    }

    /**
     * Hands the frame at [timeUs] (kept to the playback range) to the frame listener when frame
     * capture is on: the exact frame in PRECISE/EXACT mode, else the nearest sync frame.
     */
    fun seekTo(timeUs: Long) {
        val time = timeUs.coerceIn(rangeStartUs, rangeEndUs)
        worker.execute {
            val mmr = retriever ?: return@execute
            if (!frameCapture) return@execute
            val frame = frames.get(time) ?: mmr.getFrameAtTime(time, option())?.also { frames.put(time, it) }
            if (frame == null) {
                errorListener?.onError(null, ERROR_NO_FRAME, 0)
                return@execute
            }
            frameListener?.onFrame(frame)
            completionListener?.onCompletion(null)
        }
    }

    fun release() {
        prepared = false
        playing = false
        worker.execute {
            retriever?.release()
            retriever = null
            frames.evictAll()
        }
        worker.shutdown()
    }

    private fun option(): Int = when (seekMode) {
        MediaPlayer.SeekMode.PRECISE, MediaPlayer.SeekMode.EXACT -> MediaMetadataRetriever.OPTION_CLOSEST
        MediaPlayer.SeekMode.FAST_TO_PREVIOUS_SYNC -> MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
        MediaPlayer.SeekMode.FAST_TO_NEXT_SYNC -> MediaMetadataRetriever.OPTION_NEXT_SYNC
        else -> MediaMetadataRetriever.OPTION_CLOSEST_SYNC
    }

    private companion object {
        const val ERROR_OPEN = 1
        const val ERROR_NO_FRAME = 2
    }
}
