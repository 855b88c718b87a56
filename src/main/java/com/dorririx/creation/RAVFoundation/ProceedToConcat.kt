/*
 * Checks output files and segments on a background dispatcher, then completes the render: one
 * segment is reported directly, while several are concatenated by the timeline.
 */
package com.dorririx.creation.RAVFoundation

import androidx.collection.ArrayMap
import com.dorririx.core.util.Analytics
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.MediaItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vh.RenderConfig

internal suspend fun proceedToConcat(
		mediaCount: Int, listener: RenderManager.RenderListener?, segments: List<MediaItem>, timeline: RAVTimeline, files: ArrayList<String>,
) {
	withContext(Dispatchers.Default) {
		// Logs the missing paths only when at least one file is absent.
		files.filter { !File(it).exists() }.takeIf { it.isNotEmpty() }?.let { notExist ->
			Analytics.logEvent(
					"storyProcessing", "proceedToConcat", "RAVTimeline",
					ArrayMap<String, String>().apply { put("not_exist", notExist.joinToString()) }, 3
			)
		}
		segments.forEach(timeline::checkTampering)
	}
	if (mediaCount == 1) {
		listener?.onComplete(RenderConfig.Builder(segments[0].path).build())
	} else {
		// Without a listener, concatenation is skipped entirely.
		listener?.let { timeline.concat(files, it) }
	}
}
