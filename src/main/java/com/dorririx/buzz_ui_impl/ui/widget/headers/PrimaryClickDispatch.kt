package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.runtime.MutableState
import com.dorririx.buzz_ui_impl.event.ViewEvent
import event.EventData

/** Forwards the latched primary click event, if any, to [eventListener]. */
internal class PrimaryClickDispatch(
    private val primaryClickEvent: MutableState<ViewEvent?>,
    private val eventListener: (EventData) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Reads the state when called. Null sends nothing, and the value is not cleared after
        // dispatch.
        primaryClickEvent.value?.let { eventListener(EventData(it)) }
    }
}
