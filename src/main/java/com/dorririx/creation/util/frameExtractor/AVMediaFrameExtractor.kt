/*
 * Pulls a single bitmap at a requested time out of a media file by driving a StickerView player.
 * setDataSource must run first: it configures precise, muted, non-looping playback with frame
 * capture and starts asynchronous preparation. getFrameAtTime blocks its caller in runBlocking,
 * suspends in awaitPrepared until the player is prepared or has failed, then seeks and suspends
 * until the frame listener hands back a bitmap. The shared onFailure hook lets onError wake
 * whichever suspension is currently waiting, while failed records an error that arrived before
 * anyone waited.
 */
package com.dorririx.creation.util.frameExtractor

import android.graphics.Bitmap
import android.util.Log
import com.dorririx.creation.av.StickerView
import com.dorririx.creation.av.mediaplayer.CompletionListener
import com.dorririx.creation.av.mediaplayer.ErrorListener
import com.dorririx.creation.av.mediaplayer.FileDataSource2
import com.dorririx.creation.av.mediaplayer.MediaPlayer
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.av.mediaplayer.PreparedListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import logging.AppLog

class AVMediaFrameExtractor : StickerConfig.FrameExtractor {

    companion object {
        /**
         * Number of entries passed to setCacheSize when a data source is set.
         */
        private const val cacheSize = 8
        @JvmField
        var maxRetries = 3
    }

    public val mediaPlayer = StickerView()

    /** Set once the player reports an error; wakes the frame request that waits on it. */
    @Volatile
    private var failed = false
    @Volatile
    private var onFailure: (() -> Unit)? = null

    /**
     * Blocks the calling thread until the player is prepared and the frame for timeUs has been
     * delivered; null when the player reports an error instead.
     */
    override fun getFrameAtTime(timeUs: Long): Bitmap? = runBlocking {
        AppLog.debug(this@AVMediaFrameExtractor, "timeUs $timeUs")
        awaitPrepared()
        // If awaitPrepared returned because of an error, isPrepared is false, so no seek is made
        // and the result is null.
        val image = if (mediaPlayer.isPrepared()) seekAndAwaitFrame(timeUs) else null
        // A later error must not resume this finished request again.
        onFailure = null
        AppLog.debug(this@AVMediaFrameExtractor, "image: $image")
        image
    }

    override fun setDataSource(path: String) {
        mediaPlayer.setCacheSize(cacheSize)
        // awaitPrepared later replaces this listener with one that also starts playback and
        // resumes its waiter.
        mediaPlayer.setOnPreparedListener(PreparedListener(this::onPrepared))
        mediaPlayer.setOnCompletionListener(CompletionListener(this::onSeekComplete))
        mediaPlayer.setOnErrorListener(ErrorListener(this::onError))
        mediaPlayer.setSeekMode(MediaPlayer.SeekMode.PRECISE)
        // The range spans the whole file, so any requested time lies inside it.
        mediaPlayer.setPlaybackRange(0, Long.MAX_VALUE)
        mediaPlayer.setLooping(false)
        mediaPlayer.setMuted(true)
        mediaPlayer.setDataSource(FileDataSource2(File(path)))
        mediaPlayer.setFrameCaptureEnabled(true)
        // Preparation finishes on a callback, which is why frame requests first wait in
        // awaitPrepared.
        mediaPlayer.prepareAsync()
    }

    suspend fun seekAndAwaitFrame(timeUs: Long) = suspendCoroutine<Bitmap?> {
        // The listener is swapped on every request so that the next captured frame resumes this
        // request's continuation.
        mediaPlayer.setOnFrameListener(FrameCallback(it))
        // On a player error this request resumes with null rather than waiting forever.
        onFailure = { it.resume(null) }
        mediaPlayer.seekTo(timeUs)
    }


    override fun release() {
        mediaPlayer.release()
    }

    private fun onPrepared(mp: MediaPlayer2?) {
        Log.d("DFE", "mp onPrepared")
        mediaPlayer.start()
    }

    private fun onSeekComplete(mp: MediaPlayer2?) {

    }

    /**
     * failed is set before the hook runs, so a later awaitPrepared still returns at once even when
     * nothing is waiting now.
     */
    private fun onError(mp: MediaPlayer2?, what: Int, extra: Int): Boolean {
        Log.d("DFE", "mp onError")
        failed = true
        onFailure?.invoke()
        return true
    }

    /**
     * Hands the captured bitmap to the frame request that installed it.
     */
    class FrameCallback(val continuation: Continuation<Bitmap>) : StickerView.OnFrameListener {
        override fun onFrame(bitmap: Bitmap) {
            continuation.resume(bitmap)
        }
    }

    /**
     * Resumes immediately when already prepared or failed. Otherwise it waits for the prepared
     * callback, which also starts playback as onPrepared does, or for the player's error.
     */
    suspend fun awaitPrepared() =
            suspendCoroutine<Unit> { continuation ->
                AppLog.debug(this,"prepare : ${mediaPlayer.isPrepared()}")
                // The prepared callback, the error hook and the immediate check can each try to
                // resume; only the first to flip this flag does.
                val resumed = AtomicBoolean(false)
                mediaPlayer.setOnPreparedListener(object : PreparedListener {

                    override fun onPrepared(mp: MediaPlayer2?) {
                        AppLog.debug(this@AVMediaFrameExtractor,"prepared")
                        mediaPlayer.start()
                        if (resumed.compareAndSet(false, true)) continuation.resume(Unit)
                    }
                })
                onFailure = { if (resumed.compareAndSet(false, true)) continuation.resume(Unit) }
                // Checked after the listener and hook are installed, so a prepare or error landing
                // in between is not missed.
                if ((mediaPlayer.isPrepared() || failed) && resumed.compareAndSet(false, true)) {

                    continuation.resume(Unit) }
            }

}
