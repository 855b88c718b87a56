/*
 * Returns the GIF analytics listener from the platform component; componentFlow must already be
 * set, or the !! throws.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.di.PlatformComponentHolder
import keyboard.GifAnalyticsListener

internal object KeyboardListenerFactory : () -> GifAnalyticsListener {
    override fun invoke(): GifAnalyticsListener =
        PlatformComponentHolder.componentFlow!!.invoke().gifAnalyticsListener()
}
