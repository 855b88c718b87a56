/*
 * Implements the CanvasStateFlags queries with four constructor booleans, each returned unchanged:
 * active is creation, paused is creator view, ready is viewer view and finished is deletion.
 */
package com.dorririx.lib_vibe_common_imp

import vibe.canvas.CanvasStateFlags

class VibeFeatureFlags(
    private val isStickyCreationEnabled: Boolean,
    private val isCreatorViewEnabled: Boolean,
    private val isViewerViewEnabled: Boolean,
    private val isStickyDeletionEnabled: Boolean
) : CanvasStateFlags {
    override fun isActive(): Boolean {
        return isStickyCreationEnabled
    }

    override fun isPaused(): Boolean {
        return isCreatorViewEnabled
    }

    override fun isReady(): Boolean {
        return isViewerViewEnabled
    }

    override fun isFinished(): Boolean {
        return isStickyDeletionEnabled
    }

}
