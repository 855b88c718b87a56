package com.dorririx.creation.audio

import android.media.MediaRecorder
import java.io.File

/**
 * Records the microphone into an AAC file for the composition's voice-over: [start] begins a
 * recording into a file, [stop] ends it and gives how long it ran (ms).
 */
class VoiceRecorder {

    private var recorder: MediaRecorder? = null
    private var startedAt = 0L

    var file: File? = null
        private set

    val isRecording: Boolean
        get() = recorder != null

    fun start(output: File) {
        stop()
        val mediaRecorder = MediaRecorder()
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder.setOutputFile(output.absolutePath)
        try {
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            return
        }
        recorder = mediaRecorder
        file = output
        startedAt = System.currentTimeMillis()
    }

    /** Ends the recording; 0 when none was running or nothing was captured. */
    fun stop(): Long {
        val mediaRecorder = recorder ?: return 0L
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            return 0L
        } finally {
            mediaRecorder.release()
        }
        return System.currentTimeMillis() - startedAt
    }
}
