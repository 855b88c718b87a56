package com.dorririx.buzz_ui_impl.ui.loaders

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Invoking this restart function always throws, whatever arguments are passed.
 */
private class BuzzLoadingViewRestart(
    receiver: LoaderPlaceholder?,
    private val modifier: Modifier,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The receiver is never kept, so restarting always fails
        throw NullPointerException()
    }

}
