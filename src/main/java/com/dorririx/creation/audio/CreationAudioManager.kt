/*
 * Holds the one audio entry for a creation session and runs two players built from its file: a
 * music player, and a recording player set to extract in real time over a clip of the entry. The
 * caller sets an entry, either directly or from AudioMusicMeta, then calls prepare, then seeks,
 * plays, pauses and resumes through bit masks of MUSIC_PLAYER and RECORDING_PLAYER, and calls
 * release at the end. Setting an entry resets the ready, enabled, fromEffect and changeAllowed
 * flags. While no entry is set, ready is forced to false and enabled to true. The effect flags
 * decide whether the user may change the music.
 */
package com.dorririx.creation.audio

import android.util.Log
import com.dorririx.creation.av.mediaplayer.CompletionListener
import com.dorririx.creation.av.mediaplayer.FileDataSource2
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.av.players.ExoMediaPlayer
import com.dorririx.creation.models.AudioEntry
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import musicmeta.AudioMusicMeta
import java.io.File

class CreationAudioManager {
    /**
     * Internal so that module code can read or write it directly, which skips the flag reset done
     * by setAudioEntry.
     */
    internal var audioEntry: AudioEntry? = null
    /**
     * The start offset saved for recording: setMusicMeta and updateRecordingStartTime copy it from
     * the entry, and setAudioEntry resets it to 0. setPlayStartMili changes only the entry's copy,
     * so this value stays the same until updateRecordingStartTime runs.
     */
    private var playStartMili = 0
    private var musicPlayer: MediaPlayer2? = null
    private var recordingPlayer: MediaPlayer2? = null
    private var ready = false
    private val logTag = "CreationAudioManager"
    private var enabled = true
    private val crashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    private fun prepareAudio(audioCompletionListener: CompletionListener?) {
        if (audioEntry == null) return
        // The music player is reused across prepare calls and only gets a new data source, while
        // the recording player is rebuilt each time.
        if (musicPlayer == null) {
            musicPlayer = ExoMediaPlayer()
        }
        val mp = musicPlayer
        // A failure here, including a null entry path hitting the !!, is logged, and the
        // completion listener is still attached afterwards.
        try {
            mp!!.setDataSource(FileDataSource2(File(audioEntry!!.path!!)))
            mp.prepare()
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
        mp!!.setOnCompletionListener(audioCompletionListener)
    }

    private fun prepareRecordingPlayer(recordingCompletionListener: CompletionListener?) {
        if (audioEntry == null) return
        // The previous recording player is released before it is replaced, so repeated prepare
        // calls leave only one instance.
        if (recordingPlayer != null) {
            recordingPlayer!!.release()
        }
        recordingPlayer = ExoMediaPlayer()
        // Only setDataSource is inside the try; a failure from the prepare call below reaches the
        // caller.
        try {
            recordingPlayer!!.setDataSource(FileDataSource2(File(audioEntry!!.path!!)))
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
        recordingPlayer!!.setOnCompletionListener(recordingCompletionListener)
        recordingPlayer!!.setOnPreparedListener { Log.d(logTag, "custom audio player prepared") }
        recordingPlayer!!.setAudioEnabled(true)
        recordingPlayer!!.setRealTimeExtract(true)
        // The clip end is the entry's duration multiplied by 1000; for example, a duration of 30
        // gives an end of 30000.
        recordingPlayer!!.setClipRange(0, audioEntry!!.duration * 1000L)
        recordingPlayer!!.prepare()
    }

    /**
     * setReady runs before setEnabled, and both take the current entry into account, so the result
     * depends on whether an entry is set when this is called.
     */
    private fun resetFlags() {
        setReady(false)
        setEnabled(true)
        fromEffect = false
        changeAllowed = true
    }

    /** The entry came with an effect (set after the entry); a new entry is the user's again. */
    private var fromEffect = false

    /** The effect that brought the entry lets the user change it (its meta's audioChangeAllowed). */
    private var changeAllowed = true

    fun isFromEffect(): Boolean = fromEffect

    fun setFromEffect(value: Boolean) {
        fromEffect = value
    }

    fun setAudioMode(changeAllowed: Boolean) {
        this.changeAllowed = changeAllowed
    }

    /** Music may be changed unless an effect brought it and forbids that. */
    fun canChangeMusic(): Boolean = !fromEffect || changeAllowed

    fun isAudioLocked(): Boolean = !canChangeMusic()

    fun getAudioEntry(): AudioEntry? {
        return audioEntry
    }

    fun setAudioEntry(value: AudioEntry?) {
        // The flags are reset before the entry is replaced, so ready is reset to false for the new
        // entry whether or not it is null.
        resetFlags()
        audioEntry = value
        if (audioEntry != null) {
            // The play duration starts as the entry's full durationMs.
            value!!.playdurationMili = audioEntry!!.durationMs
        }
        // Unlike setMusicMeta, this does not take the entry's own start offset; recording starts
        // from 0 until updateRecordingStartTime runs.
        playStartMili = 0
    }

    fun setMusicMeta(audioMusicMeta: AudioMusicMeta) {
        // Nothing to play without a path
        if (audioMusicMeta.path.isNullOrEmpty())
            return

        resetFlags()
        // Duration and clip range bounds are cut to Int by toInt, and the fifth constructor
        // argument is left null.
        audioEntry = AudioEntry(
            audioMusicMeta.id, audioMusicMeta.title, audioMusicMeta.duration.toInt(),
            audioMusicMeta.path, null, audioMusicMeta.clipRange.start.toInt(),
            audioMusicMeta.clipRange.end.toInt()
        )
        audioEntry!!.source = audioMusicMeta.source
        // The saved start takes the new entry's own playStartMili value.
        playStartMili = audioEntry!!.playStartMili
    }

    fun setPlayStartMili(time: Long) {
        if (audioEntry != null) {
            // The Long is cut to Int. Only the entry changes here, so getPlayStartTime keeps
            // returning the old saved value.
            audioEntry!!.playStartMili = time.toInt()
        }
    }

    fun isReady(): Boolean {
        return ready
    }

    fun setReady(value: Boolean) {
        ready = value
        // Without an entry the player is never ready, whatever value was passed.
        if (audioEntry == null) {
            ready = false
        }
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setPlaybackSpeed(playerMask: Int, speed: Float) {
        // The mask is tested bit by bit: mask 1 affects only music, 2 only recording, and 3 both.
        // A null player is skipped.
        if (playerMask and MUSIC_PLAYER > 0 && musicPlayer != null) musicPlayer!!.setPlaybackSpeed(
            speed
        )
        if (playerMask and RECORDING_PLAYER > 0 && recordingPlayer != null) recordingPlayer!!.setPlaybackSpeed(
            speed
        )
    }

    fun isPlayerActive(playerId: Int): Boolean {
        // Any id without the music bit, including 0, is treated as the recording player.
        return if (playerId and MUSIC_PLAYER > 0) musicPlayer != null && audioEntry != null else recordingPlayer != null && audioEntry != null
    }

    fun getPlayStartMili(): Int {
        // Returns -1 when no entry is set, which tells it apart from a real start of 0.
        return audioEntry?.playStartMili ?: -1
    }

    fun getPlayStartTime(): Int {
        return playStartMili
    }

    fun getCurrentPosition(playerId: Int): Int {
        return if (playerId and MUSIC_PLAYER > 0) if (musicPlayer != null) musicPlayer!!.getPosition() else 0 else if (recordingPlayer != null) recordingPlayer!!.getPosition() else 0
    }

    fun getDuration(playerId: Int): Int {
        // A cached durationMs is returned unless it is 0 or Int.MIN_VALUE. Otherwise the chosen
        // player is asked, and a non-zero answer is cached on the entry.
        if (audioEntry != null && audioEntry!!.durationMs != Int.MIN_VALUE && audioEntry!!.durationMs != 0) {
            return audioEntry!!.durationMs
        }
        var duration =
            if (playerId and MUSIC_PLAYER > 0) if (musicPlayer != null) musicPlayer!!.getDuration() else 0 else if (recordingPlayer != null) recordingPlayer!!.getDuration() else 0
        // A zero from the player is not cached, so later calls ask the player again.
        if (duration != 0) {
            if (audioEntry != null) {
                audioEntry!!.durationMs = duration
            }
        }
        return duration
    }

    fun isRecordingReady(): Boolean {
        // Recording needs both flags, and neither can be true for ready without an entry.
        return ready && enabled
    }

    fun getRecordableDuration(recordedDurationSec: Long): Int {
        var toRecordDurationSec = recordedDurationSec
        if (audioEntry == null) return 0
        // Clamps to what is left after the saved start, for example duration 30, start 10 and
        // request 25 gives 20. The two values are compared directly, with no unit conversion.
        if (playStartMili + toRecordDurationSec > audioEntry!!.duration) {
            toRecordDurationSec = (audioEntry!!.duration - playStartMili).toLong()
        }
        return toRecordDurationSec.toInt()
    }

    fun prepare(
        recordingCompletionListener: CompletionListener?,
        audioCompletionListener: CompletionListener?
    ) {
        // Without an entry neither player is built, and the later calls on the players do nothing.
        if (audioEntry == null) return
        prepareAudio(audioCompletionListener)
        prepareRecordingPlayer(recordingCompletionListener)
    }

    fun hasRemainingPlayback(): Boolean {
        return audioEntry != null && playStartMili < audioEntry!!.duration
    }

    fun isPlaying(playerId: Int): Boolean {
        return if (playerId and MUSIC_PLAYER > 0) if (musicPlayer != null) musicPlayer!!.isPlaying() else false else if (recordingPlayer != null) recordingPlayer!!.isPlaying() else false
    }

    fun pausePlayers(playerMask: Int) {
        if (playerMask and MUSIC_PLAYER > 0 && musicPlayer != null) musicPlayer!!.pause()
        if (playerMask and RECORDING_PLAYER > 0 && recordingPlayer != null) recordingPlayer!!.pause()
    }

    fun arePlayersReady(playerMask: Int): Boolean {
        // A player not named in the mask counts as ready, so mask 0 returns true.
        return (playerMask and MUSIC_PLAYER <= 0 || musicPlayer != null) and
                (playerMask and RECORDING_PLAYER <= 0 || recordingPlayer != null)
    }

    fun release() {
        // Both players are released; both references are dropped
        // so the next prepare builds new players.
        if (musicPlayer != null) musicPlayer!!.release(); if (musicPlayer != null) musicPlayer!!.setOnCompletionListener(
            null
        ); musicPlayer = null
        if (recordingPlayer != null) recordingPlayer!!.release(); if (recordingPlayer != null) recordingPlayer!!.setOnCompletionListener(
            null
        ); recordingPlayer = null
    }

    fun resumePlayers(playerMask: Int) {
        if (playerMask and MUSIC_PLAYER > 0 && musicPlayer != null) musicPlayer!!.resume()
        if (playerMask and RECORDING_PLAYER > 0 && recordingPlayer != null) recordingPlayer!!.resume()
    }

    /** Plays the players from [startMs] into the entry. */
    fun play(playerMask: Int, startMs: Int) {
        // The start is multiplied by 1000 before seeking, so 2500 becomes 2500000, and the players
        // resume only after the seek.
        seekPlayers(playerMask, startMs * 1000L)
        resumePlayers(playerMask)
    }

    fun seekPlayers(playerMask: Int, time: Long) {
        if (playerMask and MUSIC_PLAYER > 0 && musicPlayer != null) musicPlayer!!.seekTo(time)
        if (playerMask and RECORDING_PLAYER > 0 && recordingPlayer != null) recordingPlayer!!.seekTo(
            time
        )
    }

    fun seekToStart(playerMask: Int) {
        if (audioEntry == null) return
        // Seeks to the entry's current playStartMili multiplied by 1000, not to the saved
        // playStartMili field.
        if (playerMask and MUSIC_PLAYER > 0 && musicPlayer != null) musicPlayer!!.seekTo(
            audioEntry!!.playStartMili * 1000L
        )
        if (playerMask and RECORDING_PLAYER > 0 && recordingPlayer != null) recordingPlayer!!.seekTo(
            audioEntry!!.playStartMili * 1000L
        )
    }

    fun setEnabled(value: Boolean) {
        enabled = value
        // With no entry, enabled is forced back to true.
        if (audioEntry == null) {
            enabled = true
        }
    }

    fun updateRecordingStartTime() {
        // The start is taken from the entry only after the music player has been built by prepare;
        // otherwise recording starts from 0.
        playStartMili = if (audioEntry != null && musicPlayer != null) {
            audioEntry!!.playStartMili
        } else {
            0
        }
        Log.d("audioRecording", "audioStartTimeForRecording = $playStartMili")
    }

    companion object {
        // Bits selecting the players in playerMask / playerId arguments
        const val MUSIC_PLAYER = 0b00000001
        const val RECORDING_PLAYER = 0b00000010
    }
}
