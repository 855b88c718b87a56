/*
 * Returns a fixed uid and view info, both taken at construction, to anything reading this canvas
 * info provider.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas

import vibe.canvas.CanvasInfoProvider
import vibe.canvas.VibeViewInfo

class CoHostCameraInfoProvider(
    private val uuid: Int,
    private val vibeViewInfo: VibeViewInfo
) : CanvasInfoProvider {
    override fun getUid(): Int {
        return uuid
    }

    override fun getViewInfo(): VibeViewInfo {
        return vibeViewInfo
    }
}
