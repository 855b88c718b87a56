/*
 * Clears the view model's search state, then runs the supplied close callback.
 */
package com.dorririx.platform.giflist

import rx.NoArgFunction

class TheSearchBarCloseAction(
    private val gifViewModel: GifViewModel,
    private val onCloseClick: NoArgFunction<Unit>
) : NoArgFunction<Unit> {
    override fun invoke() {
        gifViewModel.clearSearch()
        onCloseClick.invoke()
    }
}
