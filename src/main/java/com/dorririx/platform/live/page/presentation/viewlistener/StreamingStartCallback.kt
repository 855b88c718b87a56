/*
 * Signals the navigation view that streaming has started each time it is invoked; it logs nothing
 * itself.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.NoArgFunction
import com.dorririx.platform.live.page.presentation.fragment.LiveNavigationView

internal class StreamingStartCallback(private val navigationView: LiveNavigationView) : NoArgFunction<Unit> {
    override fun invoke() {
        navigationView.onStreamingStarted()
    }
}
