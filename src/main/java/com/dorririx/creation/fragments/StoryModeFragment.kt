package com.dorririx.creation.fragments

import callbacks.EventCallbacks
import com.dorririx.creation.models.MediaItem

/**
 * The camera's plain story mode (story type 1): it keeps the takes the camera hands it, in order,
 * and has no view of its own; recording stays the camera's.
 */
class StoryModeFragment : BaseCameraModeFragment() {

    private val takes = ArrayList<MediaItem>()

    override fun hasMedia(): Boolean = takes.isNotEmpty()

    override fun addMediaItem(mediaItem: MediaItem, listener: EventCallbacks?) {
        takes.add(mediaItem)
        listener?.notifyFirst(mediaItem)
    }

    override fun onClipDeleted() {
        if (takes.isNotEmpty()) takes.removeAt(takes.size - 1)
    }

    override fun clearRecording() {
        takes.clear()
    }
}
