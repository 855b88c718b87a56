package com.dorririx.creation.fragments

/** How much of a recording limit is used: a take may start while time remains. */
class RecordingDurationController(private val limitMs: Long) {
    private var recordedMs = 0L

    fun hasRemainingTime(): Boolean = recordedMs < limitMs
}
