/*
 * Reads LiveRevampConfig from PlatformComponentHolder.getPlatform() on every invocation instead of
 * holding the configuration itself.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.di.PlatformComponentHolder
import config.LiveRevampConfig

object LiveRevampConfigProvider : () -> LiveRevampConfig {
    override fun invoke(): LiveRevampConfig {
        return PlatformComponentHolder.getPlatform().liveRevampConfig()
    }

}
