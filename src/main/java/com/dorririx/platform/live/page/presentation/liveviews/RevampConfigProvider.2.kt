package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.di.PlatformComponentHolder

import config.LiveRevampConfig

object RevampConfigProvider : () -> LiveRevampConfig? {
    /**
     * Read on every call, so changes are seen; the result may be null.
     */
    override fun invoke() = PlatformComponentHolder.platform().liveRevampConfig
}
