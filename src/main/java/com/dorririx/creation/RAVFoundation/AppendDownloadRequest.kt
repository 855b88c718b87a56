/*
 * Hands the media item at the counter's current index to the timeline for processing.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.MediaItem
import kotlin.jvm.internal.Ref

internal fun appendDownloadRequest(
		timeline: RAVTimeline, segments: List<MediaItem>, count: Ref.IntRef, avListener: RenderManager.RenderCallback,
) {
	// count.element must be a valid index into segments, or this lookup throws.
	timeline.processMediaItem(segments[count.element], avListener)
}
