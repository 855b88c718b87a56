/*
 * Lazy initializer returning the repository's current scope, possibly null; tileViewModel must
 * already be set.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import kotlinx.coroutines.CoroutineScope

class CoroutineScopeProvider(private val view: AndroidTileViewImpl) : () -> CoroutineScope? {
    override fun invoke(): CoroutineScope? {
        return view.tileViewModel.viewModelCoroutineScope
    }
}
