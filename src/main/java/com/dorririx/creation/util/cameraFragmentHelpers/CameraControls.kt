package com.dorririx.creation.util.cameraFragmentHelpers

import android.view.MotionEvent
import callbacks.EventCallbacks
import com.dorririx.creation.fx.model.FilterModel
import kotlin.math.abs

/**
 * The preview's filter swipe: a horizontal swipe while the camera previews (state 1) moves to the
 * next filter (to the left) or the previous one, and the data callback hears it as
 * notifyFirst(filter, filter). Selecting a filter in code tells nobody.
 */
class CameraControls(filters: List<FilterModel>) {

    private val filters = ArrayList(filters)
    private var selected = 0
    private var enabled = true
    private var downX = 0f
    private var downY = 0f
    private var dataCallback: EventCallbacks? = null

    fun setDataCallback(callback: EventCallbacks?) {
        dataCallback = callback
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    /** Selects the filter with [id] when the swipe holds it. */
    fun selectFilter(id: String) {
        val index = filters.indexOfFirst { it.id == id }
        if (index >= 0) selected = index
    }

    /** Selects [filter], taking it into the swipe when it is not there yet. */
    fun select(filter: FilterModel) {
        var index = filters.indexOfFirst { it.id == filter.id }
        if (index < 0) {
            filters.add(filter)
            index = filters.size - 1
        }
        selected = index
    }

    /** Back to the first filter, the camera's default, with the swipe enabled; tells nobody. */
    fun resetControls() {
        selected = 0
        enabled = true
    }

    fun handleTouch(action: Int, x: Float, y: Float, previewState: Int) {
        if (!enabled || previewState != 1 || filters.size < 2) return
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
            }
            MotionEvent.ACTION_UP -> {
                val dx = x - downX
                if (abs(dx) < SWIPE_MIN_PX || abs(dx) < abs(y - downY)) return
                val step = if (dx < 0) 1 else -1
                selected = (selected + step + filters.size) % filters.size
                val filter = filters[selected]
                dataCallback?.notifyFirst(filter, filter)
            }
        }
    }

    private companion object {
        const val SWIPE_MIN_PX = 100f
    }
}
