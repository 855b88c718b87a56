package com.dorririx.creation.av.mediaplayer

import android.view.Surface
import com.dorririx.creation.av.VideoFrameListener

/**
 * A media player as the creation screens drive it: a data source clipped to a range, prepare and
 * the playback controls, positions in milliseconds, and the listeners it reports to.
 */
interface MediaPlayer2 {
    fun setDataSource(source: DataSource)
    fun setClipRange(startTime: Long, endTime: Long)
    fun prepare()
    fun isReady(): Boolean
    fun start()
    fun pause()
    fun resume()
    fun stop()
    fun reset()
    fun release()
    fun isPlaying(): Boolean
    fun seekTo(timeUs: Long)
    fun seekToPosition(timeInMillis: Long)
    fun setSeekMode(seekMode: MediaPlayer.SeekMode?)
    fun getDuration(): Int
    fun getCurrentPosition(): Long
    fun getPosition(): Int
    fun setVolume(volume: Float)
    fun setAudioEnabled(playAudio: Boolean)
    fun setLooping(loop: Boolean)
    fun setPlaybackSpeed(playbackSpeed: Float)
    fun setSurface(surface: Surface?)
    fun getMediaId(): String
    fun setMediaId(id: String)
    fun setExtractionMode(extractionMode: Int)
    fun setRealTimeExtract(realTimeExtract: Boolean)
    fun setAudioRenderTimeStamp(ts: Long)
    fun setVideoRenderTimeStamp(videoRenderTimeStamp: Long)
    fun setOnPreparedListener(listener: PreparedListener)
    fun setOnCompletionListener(listener: CompletionListener?)
    fun setOnErrorListener(listener: ErrorListener)
    fun setOnSeekListener(listener: SeekListener)
    fun setOnSeekCompleteListener(listener: SeekCompleteListener)
    fun setOnVideoSizeChangedListener(listener: VideoSizeChangedListener)
    fun setOnFrameRenderedListener(listener: FrameRenderedListener)
    fun setVideoFrameListener(listener: VideoFrameListener)
}
