/*
 * Passes each watch button click to the navigation view's handler, taking no argument and logging
 * nothing.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.NoArgFunction
import com.dorririx.platform.live.page.presentation.fragment.LiveNavigationView

internal class WatchButtonCallback(private val navigationView: LiveNavigationView) : NoArgFunction<Unit> {
    override fun invoke() {
        navigationView.onWatchClicked()
    }
}
