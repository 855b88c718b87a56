package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState
import com.dorririx.buzz_ui_impl.event.SingletonEvent
import event.EventData

fun BuzzFragment.onRefreshFlowValue(value: Boolean?, pagerKey: MutableState<Boolean>) {
    // Null and false are ignored; only true sends the event and rebuilds the pager.
    if (value == true) {
        eventHandler(EventData(SingletonEvent.SecondarySingletonEvent))
        // Flipping the key forces the pager to be recomposed
        pagerKey.value = !pagerKey.value
    }
}
