/*
 * Feeds processing results to the timeline's current download listener, if any: a success path is
 * wrapped in a RenderConfig as completion, and onComplete becomes an error.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.av.AVUtils
import vh.RenderConfig

internal class StickerDownloadCallback(private val timeline: RAVTimeline) : AVUtils.Callback {

    override fun onSuccess(path: String) {
        timeline.downloadListener?.onComplete(RenderConfig.Builder(path).build())
    }

    override fun onComplete(error: Boolean) {
        timeline.downloadListener?.onError(null, true)
    }

    override fun onProgress(progress: Int) {}
}
