/*
 * Plays a RAVTimeline by sending video to a RenderFragment and audio playables to ExoMediaPlayer
 * instances kept in activePlayers. startPlayback picks one of two modes. If concatPath is set, it
 * plays one concatenated render config; otherwise it plays the video track's items as a clip
 * playlist. Render callbacks turn microseconds into milliseconds, map them onto the timeline and
 * pass them to updatePosition, which starts or adjusts audio players of sub-media types 4, 3 and 2
 * while playback is not paused. seekTo, the onComplete handlers and resumePlayback all move the
 * shared fields trackIndex, segmentIndex, paused and track. The listener and render callback are
 * read only when events fire, so ones set later receive only later events.
 */
package com.dorririx.creation.RAVFoundation

import android.content.Context
import com.dorririx.creation.av.mediaplayer.FileDataSource2
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.av.players.ExoMediaPlayer
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.gles.Drawable2
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import com.dorririx.creation.models.MediaItem
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import oj.BaseAudioProcessor
import logging.AppLog
import reporting.CrashReportingManager
import vh.RenderConfig
import java.io.File

/**
 * Holds no video player of its own; all video calls go through videoFragment, and when it is null
 * only the timeline and audio players are updated.
 */
class RAVTimelinePlayer(private val context: Context, private val timeline: RAVTimeline, private val videoFragment: RenderFragment?) {

  private var debugEnabled = false
  private var listener : TimelinePlayerListener? = null
  private var renderListener : RenderManager.RenderCallback? = null

  /**
   * Assigned only in the playlist branch of startPlayback; every read checks isInitialized, so
   * clip-based logic is skipped in concat mode.
   */
  private lateinit var track: MediaTrack
  /**
   * Running end times of the first track's items, e.g. durations 3000, 2000 and 4000 give [3000,
   * 5000, 9000]; entry trackIndex-1 is the timeline offset where clip trackIndex starts.
   */
  private var cumulativeDurations: LongArray? = null

  private var looping: Boolean = false
  /**
   * Reset by startPlayback, recomputed by updateSegmentIndex on seek and advanced one step at a
   * time by applyTuneAndSegment.
   */
  private var segmentIndex = 0
  private var started = false

  /**
   * Besides a level, this holds two sentinels: -1 mutes every audio player, and -2 mutes type-4
   * players and lets the video carry sound at volumeScale.
   */
  private var volume = 0f
  private var volumeScale = 1.0f
  /**
   * A type-4 player is shared by all type-4 playables, so the same player can appear in several
   * pairs; code that acts per player dedupes first.
   */
  private val activePlayers = ArrayList<Pair<MediaPlayer2, Playable>>()

  /**
   * It is -1 after resetPlayers and can reach items.size after incrementIndex on the last clip,
   * which resumePlayback treats as finished.
   */
  private var trackIndex = -1

  private var playbackSpeed = 1.0f
  private var paused = true

  fun setTimelinePosition(time: Long) {
    timeline.setTimestamp(time)
  }

  /**
   * A player whose isPlaying throws counts as not playing and is left alone; playing players are
   * muted before pausing.
   */
  fun pauseAll() {
    paused = true
    listener?.onPlaybackPaused()
    videoFragment?.pause()
    activePlayers.forEach { (player, _) ->
      val playing = try {
        player.isPlaying()
      } catch (e: Throwable) {
        AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
        crashReportingManager.logException(e)
        false
      }
      if (playing) {
        player.setVolume(0f)
        player.pause()
      }
    }
  }

  /**
   * Sets segmentIndex and trackIndex to 0 on every call, so after it returns trackIndex is always
   * 0.
   */
  fun startPlayback() {
    paused = false
    videoFragment?.setVolume(timeline.volume)
    volumeScale = timeline.volume
    segmentIndex = 0
    if (timeline.concatPath != null) {
      buildCumulativeDurations()
      trackIndex = 0
      val callback = object: BaseAudioProcessor() {

        override fun onError(conf: RenderConfig, isError: Boolean) {
          renderListener?.onError(conf, isError)
        }

        override fun onProgress(conf: RenderConfig, timeUs: Long) {
          if (debugEnabled) AppLog.debug("RAVTimelinePlayer", AppLog.concat("RM progress", timeUs))
          // Example: 2_500_000 µs becomes 2500 ms; concat mode adds no clip offset.
          val pos = timeUs / 1000
          updatePosition(pos)
          renderListener?.onProgress(conf, pos)
          if (debugEnabled) AppLog.debug("RAVTimelinePlayer", AppLog.concat("SeekBar progress", pos))
        }

        override fun onFrameRendered(conf: RenderConfig, timeUs: Long) {
          val pos = timeUs / 1000
          setTimelinePosition(pos)
          renderListener?.onFrame(conf, pos)
        }

        override fun onRenderStopped(conf: RenderConfig) {
          renderListener?.onStop()
        }

        override fun onComplete(conf: RenderConfig) {
          AppLog.debug("PlayerCallbacks", AppLog.concat("onComplete", conf))
          // Without looping, trackIndex is advanced and playback paused; with looping, playback
          // seeks to 0 and resumes in place.
          if (!looping) {
            incrementIndex()
            renderListener?.onComplete(conf)
            pauseAll()
          } else {
            renderListener?.onComplete(conf)
            seekTo(0)
            resumePlayback()
          }
        }

        override fun onRenderStarted(conf: RenderConfig) {
          renderListener?.onStart()
        }
      }
      timeline.concatConf?.let { videoFragment?.playSingle(it, 1, callback) }
    } else {
      buildCumulativeDurations()
      trackIndex = 0
      val callback = object: BaseAudioProcessor() {

        override fun onError(conf: RenderConfig, isError: Boolean) {
          renderListener?.onError(conf, isError)
        }

        override fun onProgress(conf: RenderConfig, timeUs: Long) {
          if (debugEnabled) AppLog.debug("RAVTimelinePlayer", AppLog.concat("RM progress", timeUs))
          var pos = timeUs / 1000
          // Clip playback reports time within the clip, e.g. 1200 ms into clip 2 with offsets
          // [3000, 5000, …] becomes 6200.
          if (trackIndex > 0) {
            pos += cumulativeDurations?.getOrNull(trackIndex - 1) ?: 0L
          }
          updatePosition(pos)
          renderListener?.onProgress(conf, pos)
          if (debugEnabled) AppLog.debug("RAVTimelinePlayer", AppLog.concat("SeekBar progress", pos))
        }

        override fun onFrameRendered(conf: RenderConfig, timeUs: Long) {
          var pos = timeUs / 1000
          // Map to cumulative timeline using current clip's source start
          val clip = getCurrentClip()
          if (clip != null) {
            // Unlike onProgress, the frame time is first made relative to the clip's source start:
            // source 4500 with start 4000 gives 500, clamped at 0, and then the clip offset is
            // added.
            pos -= clip.timeMapping.sourceRange.start
            if (pos < 0) pos = 0
          }
          if (trackIndex > 0) {
            pos += cumulativeDurations?.getOrNull(trackIndex - 1) ?: 0L
          }
          setTimelinePosition(pos)
          renderListener?.onFrame(conf, pos)
        }

        override fun onRenderStopped(conf: RenderConfig) {
          renderListener?.onStop()
        }

        override fun onComplete(conf: RenderConfig) {
          AppLog.debug("PlayerCallbacks", AppLog.concat("onComplete", trackIndex))
          // A completion while paused advances the index only on the last clip, leaving it out of
          // range so that resumePlayback restarts from 0; the next clip is not started.
          if (paused) {
            if (::track.isInitialized && track.items.lastIndex == trackIndex) {
              incrementIndex()
            }
            return
          }
          else if (::track.isInitialized) {
            // Without looping, the last clip pushes trackIndex to items.size before pausing.
            if (!looping && trackIndex == track.items.lastIndex) {
              incrementIndex()
              renderListener?.onComplete(conf)
              pauseAll()
              return
            }
            // With 3 items, index 2 wraps to 0, and only that wrap reports onComplete for the
            // pass.
            trackIndex = (++trackIndex) % track.items.size
            if (trackIndex == 0) {
              renderListener?.onComplete(conf)
            }
          }
          // Also reached when track was never set, in which case trackIndex is unchanged.
          videoFragment?.playClip(trackIndex)
        }

        override fun onRenderStarted(conf: RenderConfig) {
          renderListener?.onStart()
        }
      }
      timeline.composition.tracks.forEach {
        // Only video tracks are played. If several match, each calls playList, and track keeps the
        // last one.
        if (it.type == MediaTrack.TYPE_VIDEO) {
          track = it
          videoFragment?.playList(it.items, 1, callback)
        }
      }
    }
    // resumePlayback reads started to decide whether a first startPlayback is still needed.
    started = true
    listener?.onPlaybackStarted()
  }

  /**
   * Empties activePlayers, so the next updatePosition builds new audio players.
   */
  fun stopAudio() {
    videoFragment?.releasePlayer()
    releaseAllPlayers()
  }

  /**
   * No bound check; the index can pass lastIndex, and readers use getOrNull or range checks.
   */
  private fun incrementIndex() {
    trackIndex++
  }

  /**
   * Collects timeline.audios with a matching smt in their original order and does nothing when
   * none match.
   */
  private fun startPlayablesOfType(subMediaType: Int, time: Long) {
    val audioPlayable: ArrayList<Playable> = ArrayList()
    timeline.audios.forEach {
      if (it.smt == subMediaType) {
        audioPlayable.add(it)
      }
    }
    if (audioPlayable.isEmpty()) return
    startPlayers(audioPlayable, time, subMediaType)
  }

  /**
   * Returns right after creating any new player, so each call creates at most one; other playables
   * get theirs on later updatePosition calls.
   */
  private fun startPlayers(audioPlayables: List<Playable>, time: Long, subMediaType: Int) {
    var player = activePlayers.find { it.second == audioPlayables[0] }?.first
    audioPlayables.forEach { audioPlayable ->
      player = activePlayers.find { it.second == audioPlayable }?.first
      if (player == null) {
        if (audioPlayable.smt == 4) {
          val exoPlayer = ExoMediaPlayer()
          try {
            // One player is built from a source covering all the type-4 playables passed in.
            exoPlayer.setMediaSource(timeline.audioManager.buildMediaSource(audioPlayables, subMediaType))
            exoPlayer.prepareSource()
            exoPlayer.setVolume(0f)
            if (volume == -2f) videoFragment?.setVolume(volumeScale)
            // Type-4 sources are seeked by timeline time, the same as in seekTo.
            exoPlayer.seekToPosition(time)
            if (!paused) exoPlayer.resume()
          } catch (e: Throwable) {
            AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
            crashReportingManager.logException(e)
          }
          player = exoPlayer
          // Pairs the shared player with each type-4 playable not yet tracked, so later calls can
          // find it through any of them.
          audioPlayables.forEach { playable ->
            if (activePlayers.find { it.second == playable }?.second == null) {
              player?.let { activePlayers.add(it to playable) }
            }
          }
          return
        } else {
          val filePlayer = ExoMediaPlayer()
          try {
            // A null url becomes File(""); any failure is logged and the player is still tracked.
            filePlayer.setDataSource(FileDataSource2(File(audioPlayable.url ?: "")))
            filePlayer.setVolume(audioPlayable.volume)
            filePlayer.prepare()
            filePlayer.start()
            // The player is started before it is seeked to the playable's sourceStart.
            filePlayer.seekToPosition(audioPlayable.sourceStart)
          } catch (e: Throwable) {
            AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
            crashReportingManager.logException(e)
          }
          player = filePlayer
          activePlayers.add(filePlayer to audioPlayable)
          return
        }
      } else if (audioPlayable.smt == 4) {
        player?.let { p ->
          if (paused) {
            p.pause()
          }
          if (volume == -2.0f) {
            p.setVolume(0f)
            videoFragment?.setVolume(volumeScale)
            return
          }
          // If no playable's target range holds the time, the player is muted and the video takes
          // over at volumeScale.
          val activePlayable = findActivePlayable(time, audioPlayables)
          if (activePlayable != null) {
            applyTuneAndSegment(p, time, activePlayable)
          } else {
            p.setVolume(0f)
            videoFragment?.setVolume(volumeScale)
          }
          // Probe the player state; stop here if it is no longer usable
          try {
            p.isPlaying()
          } catch (e : Throwable){
            AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
            crashReportingManager.logException(e)
            return
          }
        }
      } else {
        player?.let { p ->
          if (volume == -1.0f) {
            p.setVolume(0f)
          } else {
            p.setVolume(audioPlayable.volume)
          }
          // Probe the player state; stop here if it is no longer usable
          try {
            p.isPlaying()
          } catch (e: Throwable) {
            AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
            crashReportingManager.logException(e)
            return
          }
          // Type-3 playables stop once timeline time passes clipEnd.
          if (audioPlayable.smt == 3 && time > audioPlayable.clipEnd) {
            p.pause()
            return
          }
          if (!p.isPlaying()) {
            p.start()
          } else {
            // Loops the source: with clipEnd 8000, a position of 8100 jumps back to sourceStart.
            if (p.getPosition() > audioPlayable.clipEnd) {
              p.seekToPosition(audioPlayable.sourceStart)
            }
          }
        }
      }
    }
  }

  /**
   * Always reads tracks[0], whatever its type; an empty item list yields an empty array, and
   * getOrNull(-1) makes the first entry start from 0.
   */
  private fun buildCumulativeDurations() {
    val items = timeline.composition.tracks[0].items
    val result = LongArray(items.size)
    cumulativeDurations = result
    var i = 0
    for (item in items) {
      val prev = result.getOrNull(i - 1) ?: 0L
      result[i++] = prev + item.timeMapping.sourceRange.duration
    }
  }

  /**
   * Counts stop times strictly before time, minus one: stopTimes [1000, 4000, 7000] at time 5000
   * gives 2, then 1; time 500 stays 0.
   */
  private fun updateSegmentIndex(time: Long) {
    segmentIndex = 0
    timeline.stopTimes.forEach {
      if (it < time) segmentIndex++
    }
    if (segmentIndex != 0) segmentIndex--
  }

  /**
   * Player volume comes from the tune's tuneVolume unless volume is -1; video volume changes only
   * when segmentIndex advances.
   */
  private fun applyTuneAndSegment(player: MediaPlayer2, time: Long, audioPlayable: Playable) {
    val videoVolume = getTuneVolume(audioPlayable)
    if (volume == -1f) {
      player.setVolume(0f)
    } else {
      player.setVolume(getTuneSpeed(audioPlayable))
    }
    val stopTimes = timeline.concatStopTimes
    var flag = false
    if (!stopTimes.isEmpty() && segmentIndex <= stopTimes.size - 1) {
      if (segmentIndex == -1) {
        segmentIndex++
        flag = true
      } else {
        // At most one segment step per call; reaching stopTimes[segmentIndex] sets video volume to
        // volumeScale × videoVolume, e.g. 0.8 × 0.5 = 0.4.
        if (time >= stopTimes[segmentIndex]) {
          segmentIndex++
          flag = true
        }
      }
      if (flag) videoFragment?.setVolume(volumeScale * videoVolume)
    }
  }

  /**
   * Returns the first playable whose target range holds time, both ends inclusive; without a
   * mapping the range is 0 to the composition duration.
   */
  private fun findActivePlayable(time: Long, audioPlayables: List<Playable>): Playable? {
    audioPlayables.forEach { audioPlayable ->
      val min = audioPlayable.timeMapping?.targetRange?.start ?: 0L
      val max = audioPlayable.timeMapping?.targetRange?.end ?: timeline.composition.duration
      if (min <= time && time <= max) return audioPlayable
    }
    return null
  }

  private fun getTuneSpeed(audioPlayable: Playable): Float {
    // Reads tuneVolume from the tune whose tuneId equals the playable's uniqueId, defaulting to
    // 1.0 when none matches.
    return (timeline.shortTunes.find { it.tuneId == audioPlayable.uniqueId })?.tune?.meta?.tuneVolume ?: 1.0f
  }

  private fun computeSeekTime(playable: Playable, time: Long): Long {
    // A null mapping throws here, and seekTo catches and logs it.
    val mapping = playable.timeMapping!!
    // Wraps time into the source: duration 3000, start 1000 and time 7500 give 1500, then 2500;
    // coerceAtLeast(1) avoids modulo by zero.
    val outputPosition = time % mapping.sourceRange.duration.coerceAtLeast(1)
    return mapping.sourceRange.start + outputPosition
  }

  private fun getTuneVolume(audioPlayable: Playable): Float {
    return (timeline.shortTunes.find { it.tuneId == audioPlayable.uniqueId })?.tune?.meta?.videoVolume
        ?: 1.0f
  }

  fun setLooping(looping: Boolean) {
    this.looping = looping
  }

  fun setListener(timelinePlayerListener: TimelinePlayerListener?) {
    this.listener = timelinePlayerListener
  }

  fun setRenderCallback(renderCallback: RenderManager.RenderCallback?) {
    this.renderListener = renderCallback
  }

  fun applySceneEffect(scene: EffectModel?): Boolean {
    return videoFragment?.applyScene(scene) ?: false
  }

  fun setPlaybackSpeed(playbackSpeed: Float) {
    this.playbackSpeed = playbackSpeed
    videoFragment?.setPlaybackSpeed(playbackSpeed)
  }

  fun setVolumeScale(scale: Float) {
    volumeScale = scale
  }

  /**
   * Only the sentinels act at once: -1 mutes every player and -2 mutes type-4 ones; other levels
   * reach players on the next startPlayers pass.
   */
  fun setVolume(volume: Float) {
    this.volume = volume
    activePlayers.distinctBy { it.first }.forEach { (player, playable) ->
      if (this.volume == -1f) {
        player.setVolume(0f)
      } else if (this.volume == -2f) {
        if (playable.smt == 4)
          player.setVolume(0f)
      }
    }
  }

  fun startPlaybackAtCurrentClip() {
    startPlayback()
    val size = if (::track.isInitialized) track.items.size else 0
    if (trackIndex in 0 until size) {
      videoFragment?.playClip(trackIndex)
    }
  }

  /**
   * Players are reset but stay in activePlayers.
   */
  fun resetPlayers() {
    trackIndex = -1
    videoFragment?.reset()
    for (player in activePlayers) {
      player.first.reset()
    }
  }

  /**
   * Drops every pair that shares the removed player, so removing one type-4 playable drops all
   * type-4 pairs and releases their shared player once.
   */
  fun removePlayable(audioPlayable: Playable): Boolean {
    val index = activePlayers.indexOfFirst { audioPlayable == it.second }
    if (index >= 0) {
      val playable = activePlayers.removeAt(index)
      activePlayers.removeAll { it.first == playable.first }
      playable.first.release()
      return true
    }
    return false
  }

  /**
   * Returns false when there was nothing to release.
   */
  fun releaseAllPlayers(): Boolean {
    if (activePlayers.isEmpty()) return false
    for (entry in activePlayers) {
      entry.first.release()
    }
    activePlayers.clear()
    return true
  }

  fun resumePlayback() {
    paused = false
    videoFragment?.setVolume(timeline.volume)
    listener?.onPlaybackStarted()
    // Only type-4 players resume here; other types are started by startPlayers on the next
    // progress update.
    activePlayers.distinctBy { it.first }.forEach { (player, playable) ->
      if (playable.smt == 4) {
        player.resume()
      }
    }
    if (::track.isInitialized) {
      // An index out of range, such as items.size after the last clip finished, restarts playback
      // from the beginning.
      if (trackIndex !in 0..track.items.lastIndex) {
        seekTo(0)
        startPlayback()
        return
      }
    } else if (!started && trackIndex != 0) {
      startPlayback()
      return
    }
    videoFragment?.resume()
  }

  /**
   * Sets everything to 1.0, ignoring volume, volumeScale and playable levels.
   */
  fun restoreVolume() {
    videoFragment?.setVolume(1.0f)
    for (entry in activePlayers) {
      try {
        entry.first.setVolume(1.0f)
      } catch (e: Throwable) {
        AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
        crashReportingManager.logException(e)
      }
    }
  }

  fun muteAll() {
    videoFragment?.setVolume(0f)
    for (entry in activePlayers) {
      try {
        entry.first.setVolume(0.0f)
      } catch (e: Throwable) {
        AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
        crashReportingManager.logException(e)
      }
    }
  }

  /**
   * Audio is handled in type order 4, 3, 2 and only while playing; the timeline always gets the
   * timestamp.
   */
  fun updatePosition(time: Long) {
    timeline.onTimestampUpdate(time)
    if (!paused) {
      startPlayablesOfType(4, time)
      startPlayablesOfType(3, time)
      startPlayablesOfType(2, time)
    }
  }

  fun seekTo(time: Long) {
    if (::track.isInitialized) {
      // Find clip containing the timestamp
      val clip = track.getClipAt(time)
      if (clip != null) {
        val idx = track.items.indexOf(clip)
        if (idx != trackIndex) {
          trackIndex = idx
          videoFragment?.selectClip(idx)
        }
        // Target-to-source mapping in µs: target start 5000, source start 1000 and time 6200 give
        // (6200−5000+1000)×1000 = 2_200_000.
        val sourcePos = (time - clip.timeMapping.targetRange.start + clip.timeMapping.sourceRange.start) * 1000
        videoFragment?.seekTo(sourcePos)
        // Seeking within a known clip also pauses playback; if no clip holds the time, the video
        // is not seeked.
        pauseAll()
      }
    } else {
      videoFragment?.seekTo(1000 * time)
    }
    timeline.seekTo(time)
    updateSegmentIndex(time)

    // The HashSet keeps the first pair for each player, so a shared type-4 player is seeked once.
    val audioPlayers = HashSet<MediaPlayer2>()
    val uniquePlayers = ArrayList<Pair<MediaPlayer2, Playable>>()
    for (player in activePlayers) {
      if (audioPlayers.add(player.first)) {
        uniquePlayers.add(player)
      }
    }
    for (entry in uniquePlayers) {
      // Type-4 players seek by timeline time; the others wrap into their source through
      // computeSeekTime.
      if (entry.second.smt == 4) {
        try {
          entry.first.seekToPosition(time)
        } catch (e: Throwable) {
          AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
          crashReportingManager.logException(e)
        }
      } else {
        try {
          entry.first.seekToPosition(computeSeekTime(entry.second, time))
        } catch (e: Throwable) {
          AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
          crashReportingManager.logException(e)
        }
      }
    }
  }

  /**
   * Stops but does not release players; they stay in activePlayers.
   */
  fun stopPlayers() {
    paused = true
    videoFragment?.stop()

    for (entry in activePlayers) {
      try {
        entry.first.stop()
      } catch (e: Throwable) {
        AppLog.logException(this@RAVTimelinePlayer, "Exception - ", e)
        crashReportingManager.logException(e)
      }
    }
  }

  fun applyFilter(filterModel: FilterEffect?) {
    videoFragment?.setFilter(filterModel)
  }

  fun applyOverlay(overlay: Drawable2?) {
    videoFragment?.setOverlays(overlay)
  }

  fun applyAdjustment(sceneAdjustment: SceneAdjustment) {
    videoFragment?.setAdjustment(sceneAdjustment)
  }

  fun applyTransition(model: Transition?) {
    videoFragment?.setTransition(model)
  }

  fun getCrashReporter() = crashReportingManager

  /**
   * Resolved on first use, which is usually the first logged exception.
   */
  private val crashReportingManager: CrashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }

  fun getCurrentTrackIndex() = trackIndex

  /**
   * Returns null when track is unset or trackIndex is -1 or past the end.
   */
  fun getCurrentClip(): MediaItem? {
    return if (::track.isInitialized) track.items.getOrNull(trackIndex) else null
  }

  /**
   * Returns 0 before any startPlayback has built the durations.
   */
  fun getTotalDuration(): Long {
    return cumulativeDurations?.maxOrNull() ?: 0L
  }

  fun getRenderCallback() = renderListener

  fun isDebugEnabled() = debugEnabled

  fun isPaused() = paused

  companion object
}
