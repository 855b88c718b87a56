/*
 * Fetches the gif analytics listener from the platform component on each call; componentFlow must
 * be set first, or the non-null assertion throws.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.di.PlatformComponentHolder

import keyboard.GifAnalyticsListener

object KeyboardListenerProvider : () -> GifAnalyticsListener {
    override fun invoke(): GifAnalyticsListener =
        PlatformComponentHolder.componentFlow!!.invoke().gifAnalyticsListener
}
