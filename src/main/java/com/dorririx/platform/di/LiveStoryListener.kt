package com.dorririx.platform.di

import com.dorririx.platform.live.page.presentation.fragment.LiveRevampConfigImpl
import config.LiveRevampConfig

/**
 * The platform component, built by PlatformComponentHolder from the app's PlatformComponent.
 */
abstract class LiveStoryListener : PlatformApi {

    companion object {
        fun create(dependencies: PlatformComponent): LiveStoryListener = object : LiveStoryListener() {
            private val liveRevampConfig by lazy { LiveRevampConfigImpl() }

            override fun liveRevampConfig(): LiveRevampConfig = liveRevampConfig
        }
    }
}
