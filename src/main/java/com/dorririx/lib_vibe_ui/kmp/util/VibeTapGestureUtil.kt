/*
 * Keeps a map from sticky id to hit rectangle and reports which sticky a tap lands on. Callers
 * register or drop rectangles with putSticky. findStickyAt then converts a screen tap into board
 * space using the ActivityBoardState scale and offset, and scans the map. HashMap iteration order
 * is unspecified, so when rectangles overlap, any one of the matching stickies may be returned.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import com.dorririx.lib_vibe_ui.kmp.activityBoard.ActivityBoardState
import com.dorririx.lib_vibe_ui.kmp.activityBoard.halfWidth
import com.dorririx.lib_vibe_ui.kmp.activityBoard.offsetForScale
import androidx.compose.ui.geometry.Offset
import app.sticker2.StickyModel

class VibeTapGestureUtil {
    private val stickyCoordinates: HashMap<String, StickyTapModel> by lazy { HashMap() }

    val stickyCount: Int get() = stickyCoordinates.size

    // Maps the tap into board coordinates and returns the sticky whose rect contains it.
    fun findStickyAt(tapOffset: Offset, lazyLayoutState: ActivityBoardState): StickyModel? {
        val scale = lazyLayoutState.scaleState.value.scale
        val globalOffset = lazyLayoutState.offsetState.value.offset
        val tappedX = (tapOffset.x - halfWidth(lazyLayoutState.width)) / scale
        val tappedY =
            (tapOffset.y - (lazyLayoutState.height.toFloat() * 0.235f)) / scale
        val minX = globalOffset.x - halfWidth(lazyLayoutState.width)
        val minY = globalOffset.y - offsetForScale(scale, lazyLayoutState.height)
        stickyCoordinates.forEach { (_, model) ->
            val matchMinX = minX + model.rect.left
            val matchMaxX = minX + model.rect.right
            val matchMinY = minY + model.rect.top
            val matchMaxY = minY + model.rect.bottom
            // The ranges are closed, so a tap exactly on a rectangle edge counts as a hit.
            if (tappedX in matchMinX..matchMaxX && tappedY in matchMinY..matchMaxY) {
                return model.stickyModel
            }
        }
        return null
    }
    /**
     * A null model removes the id. Otherwise the entry is added, or replaces the rect already
     * stored for that id.
     */
    fun putSticky(stickyId : String, model : StickyTapModel?){
        if (model == null) {
            stickyCoordinates.remove(stickyId)
        } else {
            stickyCoordinates[stickyId] = model
        }
    }
}
