package com.dorririx.lib_vibe_ui.kmp.util

import com.dorririx.lib_vibe_ui.kmp.activityBoard.ActivityBoardState
import com.dorririx.lib_vibe_ui.kmp.activityBoard.halfWidth
import com.dorririx.lib_vibe_ui.kmp.activityBoard.offsetForScale
import i0.f_2
import app.sticker2.StickyModel

class VibeTapGestureUtil {
    /**
     * Keyed by sticky id, so putting the same id again replaces the earlier entry.
     */
    private val stickyCoordinates: HashMap<String, StickyTapModel> by lazy { HashMap() }

    val stickyCount: Int get() = stickyCoordinates.size

    // Maps the tap into board coordinates and returns the sticky whose rect contains it.
    fun findStickyAt(tapOffset: Long, lazyLayoutState: ActivityBoardState): StickyModel? {
        val scale = lazyLayoutState.scaleState.value.scale
        val globalOffset = lazyLayoutState.offsetState.value.offset
        val tappedX = (f_2.o(tapOffset) - lazyLayoutState.width.halfWidth()) / scale
        val tappedY =
            (f_2.p(tapOffset) - (lazyLayoutState.height.toFloat() * 0.235f)) / scale
        val minX = f_2.o(globalOffset) - lazyLayoutState.width.halfWidth()
        val minY = f_2.p(globalOffset) - offsetForScale(scale, lazyLayoutState.height)
        // HashMap iteration order is unspecified, so where rects overlap, which sticky wins is not
        // fixed by insertion order.
        stickyCoordinates.forEach { (_, model) ->
            val matchMinX = minX + model.rect.o()
            val matchMaxX = minX + model.rect.p()
            val matchMinY = minY + model.rect.r()
            val matchMaxY = minY + model.rect.i()
            // Both ranges are inclusive, so a tap exactly on an edge counts as a hit.
            if (tappedX in matchMinX..matchMaxX && tappedY in matchMinY..matchMaxY) {
                return model.stickyModel
            }
        }
        // Also returned when no sticky has been registered.
        return null
    }
    /**
     * A null model unregisters the id; removing an id that is not present does nothing.
     */
    fun putSticky(stickyId : String, model : StickyTapModel?){
        if (model == null) {
            stickyCoordinates.remove(stickyId)
        } else {
            stickyCoordinates[stickyId] = model
        }
    }
}
