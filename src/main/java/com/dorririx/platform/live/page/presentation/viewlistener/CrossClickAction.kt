/*
 * Dismisses the live page navigation view when invoked, taking no arguments.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.NoArgFunction
import com.dorririx.platform.live.page.presentation.fragment.LivePageNavigationView

class CrossClickAction(
    private val navigationView: LivePageNavigationView
) : NoArgFunction<Unit> {
    override fun invoke() {
        navigationView.dismiss()
    }
}
