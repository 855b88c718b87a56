/*
 * Forwards each widget event, with the fragment's context, to the fragment's event listener inside
 * a coroutine on the fragment's lifecycle scope.
 */
package com.dorririx.buzz_ui.fragment

import androidx.lifecycle.lifecycleScope
import km.WidgetEvent
import kotlinx.coroutines.launch

class BuzzEventLambda(private val fragment: BuzzFragment) : Function1<WidgetEvent, Unit> {

    override fun invoke(data: WidgetEvent) {
        fragment.lifecycleScope.launch {
            BuzzFragment.getEventListenerOf(fragment).handleEvent(
                data,
                fragment.context
            )
        }
    }

}
