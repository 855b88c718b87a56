/*
 * Continues a media item's processing after a transcode. With a valid config it mixes audio into
 * the video at path; otherwise it renders that video through the timeline. Nested listeners delete
 * the intermediate file after the next step succeeds, then relay the result to the caller's
 * callback.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.MediaItem
import java.io.File
import callbacks.EventCallbacks
import vh.RenderConfig

internal class TranscodeCallback(
		private val item: MediaItem,
		private val path: String,
		private val audioPath: String,
		private val timeline: RAVTimeline,
		private val listener: RenderManager.RenderCallback,
) : EventCallbacks {

	override fun onFailure(vararg data: Any?) {
		listener.onError(null, true)
	}

	override fun onSuccess(vararg data: Any?) {
		// A first argument that is not a RenderConfig becomes null and sends control to the render
		// branch; an empty data array throws here.
		val config = data[0] as? RenderConfig
		val entry = item.entry
		if (config?.isValid == true && entry != null) {
			// adding audio to the video
			AVUtils.mixAudio(
					path,
					AVUtils.AudioMixInput(audioPath, entry.previewStart, entry.previewDuration),
					FileDeletingAvListener(path, listener),
					timeline.audioMixFilter()
			)
		} else {
			timeline.renderVideo(path = path, listener = FileDeletingRenderListener(listener, path))
		}
	}


	// Deletes the file at tempPath once the audio mix has succeeded
	class FileDeletingAvListener(private val tempPath: String, private val listener: RenderManager.RenderCallback) : AVUtils.Callback {
		override fun onSuccess(path: String) {
			File(tempPath).delete()
			listener.onResult(RenderConfig.Builder(path).build())
		}

		override fun onComplete(error: Boolean) {
			// Every completion callback is reported as onError, with the error flag passed
			// through.
			listener.onError(null, error)
		}

		override fun onProgress(progress: Int) = Unit
	}

	// Deletes the file at path once rendering has succeeded
	class FileDeletingRenderListener(private val listener: RenderManager.RenderCallback, private val path: String) : RenderManager.RenderListener {
		override fun onError(config: RenderConfig?, error: Boolean) {
			// On error the file at path stays in place.
			listener.onError(config, error)
		}

		override fun onComplete(config: RenderConfig?) {
			File(path).delete()
			listener.onComplete(config)
		}

	}
}
