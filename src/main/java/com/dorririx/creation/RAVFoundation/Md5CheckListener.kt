package com.dorririx.creation.RAVFoundation

import callbacks.EventCallbacks
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.MediaItem
import vh.RenderConfig

/**
 * Once the media info of the item's file [path] is read: the file's md5 is checked (a tampered
 * fetched file is flagged), the item takes the edited video [videoPath] and its time mapping, the
 * timeline is marked dirty, and the listener hears the new video. An unreadable file is an error.
 */
internal class Md5CheckListener(
    private val mediaItem: MediaItem,
    private val videoPath: String,
    private val path: String?,
    private val timeline: RAVTimeline,
    private val listener: RenderManager.RenderCallback
) : EventCallbacks {

    override fun notifyFirst(vararg args: Any?) {
        timeline.checkTampering(mediaItem)
        mediaItem.mediaEntry.setPath(videoPath)
        timeline.updateTimeMapping(mediaItem)
        timeline.setDirty(true)
        listener.onComplete(RenderConfig.Builder(videoPath).build())
    }

    override fun notifySecond(vararg args: Any?) {
        listener.onError(RenderConfig.Builder(path).build(), true)
    }
}
