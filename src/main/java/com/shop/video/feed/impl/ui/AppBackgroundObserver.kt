/*
 * Copies each reported background flag into the given MutableState, replacing its previous value
 * on every call.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.runtime.MutableState

internal class AppBackgroundObserver(
    private val appInBackground: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(inBackground: Boolean) {
        appInBackground.value = inBackground
    }
}
