package com.dorririx.libVibeViewerImp.concrete

import vibe.canvas.CanvasInfoProvider
import vibe.canvas.VibeViewInfo

/**
 * What one viewer canvas shows: the vibe's stream (its play URL, live or recorded) under the
 * canvas's uid, and how the canvas lays it out.
 */
class VibeViewerParams(
    private val uid: Int,
    val playUrl: String?,
    val isLive: Boolean,
    private val viewInfo: VibeViewInfo
) : CanvasInfoProvider {

    override fun getUid(): Int = uid

    override fun getViewInfo(): VibeViewInfo = viewInfo
}
