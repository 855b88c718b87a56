/*
 * Holds a fixed uid and view info, returning both unchanged through the CanvasInfoProvider
 * getters.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas

import vibe.canvas.CanvasInfoProvider
import vibe.canvas.VibeViewInfo

class HostCanvasInfo(private val uuid: Int, private val vibeViewInfo: VibeViewInfo) :
    CanvasInfoProvider {
    override fun getUid(): Int = uuid

    override fun getViewInfo(): VibeViewInfo = vibeViewInfo
}
