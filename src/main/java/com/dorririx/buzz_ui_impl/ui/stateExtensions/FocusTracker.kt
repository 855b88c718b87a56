/*
 * Decides for one list item whether it should resume or pause from its visible fraction, and
 * whether it takes focus from the current holder. Focus moves only to a focusable item that is
 * more than 25% visible.
 */
package com.dorririx.buzz_ui_impl.ui.stateExtensions

import app.playback.PlaybackEvent
import app.playback.PlaybackSession

class FocusTracker() {

    fun updateFocusState(
        index: Int,
        focusedVisibleArea: Float,
        currentVisibleArea: Float,
        list: List<PlaybackSession>,
        focusedIndex: Int?,
        onFocusIndexChange: (index: Int, visibleArea: Float) -> Unit
    ) {
        if (currentVisibleArea > 0.25f) {
            list[index].lifecycle = PlaybackEvent.ResumeEvent

            // The strict comparison keeps the earlier item on ties. For example, a focused area of
            // 0.6 against a current area of 0.8 hands focus to this item.
            if (list[index].isFocusable && (focusedIndex == null || focusedVisibleArea < currentVisibleArea)) {
                focusedIndex?.let { list[it].hasFocus = false }
                onFocusIndexChange(index, currentVisibleArea)
            } else {
                list[index].hasFocus = false
            }
        } else if (list[index].lifecycle == PlaybackEvent.ResumeEvent) {
            list[index].hasFocus = false
            list[index].lifecycle = PlaybackEvent.PauseEvent
        } else {
            list[index].hasFocus = false
        }
    }
}
