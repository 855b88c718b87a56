/*
 * Returns the live revamp config, fetching it through getComponent on every call.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.di.PlatformComponentHolder
import config.LiveRevampConfig

internal object RevampConfigProvider : () -> LiveRevampConfig {
    override fun invoke(): LiveRevampConfig = PlatformComponentHolder.getComponent().liveRevampConfig()
}
