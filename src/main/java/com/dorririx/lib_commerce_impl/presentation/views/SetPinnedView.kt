/*
 * Plays the holder's pulse after 500 ms; cancelling the scope during the wait skips it.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.setPinnedView(holder: DealTileViewHolder) {
    delay(500)
    if (isActive) {
        holder.pinnedAnimator.animate()
    }
}
