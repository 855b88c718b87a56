/*
 * Provides the live revamp configuration from the app component; a null component provider makes
 * the !! throw.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import ti.LiveRevampConfig

internal object RootActivityLiveRevampConfig : () -> LiveRevampConfig {
    override fun invoke(): LiveRevampConfig {
        return AppComponentHolder.componentProvider()!!.invoke().liveRevampConfig()
    }
}
