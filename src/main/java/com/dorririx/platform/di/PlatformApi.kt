package com.dorririx.platform.di

import config.LiveRevampConfig

/**
 * What the platform component offers to the rest of the app.
 */
interface PlatformApi {
    fun liveRevampConfig(): LiveRevampConfig
}
