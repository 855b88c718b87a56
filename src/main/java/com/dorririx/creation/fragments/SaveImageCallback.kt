/*
 * Finishes a captured image once it has been saved. On success it stores the saved path on the
 * media item, updates the timeline timing, records the applied effects, texts, stickers,
 * transitions and filters, and adds the item to the timeline. On failure it only logs.
 */
package com.dorririx.creation.fragments

import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import li.EffectItem
import li.FilterItem
import li.StickerItem
import li.TextItem
import li.TransitionItem
import callbacks.EventCallbacks

class SaveImageCallback internal constructor(
    private val mediaItem: MediaItem,
    private val fragment: CameraFragment,
    private val effects: List<EffectItem>,
    private val texts: List<TextItem>,
    private val stickers: List<StickerItem>,
    private val transitions: List<TransitionItem>,
    private val filters: List<FilterItem>,
    private val entry: MediaEntry,
) : EventCallbacks {

    override fun notifySecond(vararg data: Any?) {
        // Logs at priority 4 and leaves the media item and timeline untouched.
        fragment.crashReporter.logPrioritized(
            4,
            "SaveImageRunnable",
            "failed to save image"
        )
    }

    override fun notifyFirst(vararg data: Any?) {
        // Expects a MediaEntry as the first argument; a null path ends the call here with nothing
        // changed.
        val path = (data[0] as MediaEntry).path ?: return
            mediaItem.path = path
            // The saved image is also used as its own thumbnail.
            mediaItem.thumbnailPath = path
            val timeline = fragment.mTimeline
            timeline.updateTimeMapping(mediaItem)
            val helper = fragment.deepLinkHelper
            // Without a deep link helper, meta is null and is still passed on to
            // trackAppliedEffects.
            val meta = helper?.buildDeeplinkMeta(
                effects,
                texts,
                fragment.audioManager.getAudioEntry(),
                fragment.cameraController
            )
            fragment.trackAppliedEffects(
                mediaItem,
                effects,
                texts,
                stickers,
                transitions,
                filters,
                meta
            )
            // Runs last so the item already has its path and timing when it is added.
            fragment.addTimelineItem(mediaItem, CameraFragment.MediaPickCallback(fragment, entry))
    }
}
