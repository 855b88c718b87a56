/*
 * Lets callers that cannot suspend send an event: handleEventData runs in a coroutine on
 * lifecycleScope, which is cancelled when the fragment's lifecycle ends.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.lifecycle.lifecycleScope
import event.EventData
import kotlinx.coroutines.launch

fun BuzzFragment.onEventData(data: EventData) {
    lifecycleScope.launch {
        handleEventData(data)
    }
}
