/*
 * On each focus change, flips the shared focus flag, then passes the widget list and focused id to
 * the fragment's video player.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.runtime.MutableState
import widgets.WidgetData

internal class WidgetFocusToggle(
    private val focusDispatcher: MutableState<Boolean>,
    private val fragment: BuzzFragment
) : Function2<List<WidgetData>, String, Unit> {
    override fun invoke(widgetList: List<WidgetData>, focusedId: String) {
        focusDispatcher.value = !focusDispatcher.value
        fragment.getVideoPlayerOf.onFocusChanged(widgetList, focusedId)
    }
}
