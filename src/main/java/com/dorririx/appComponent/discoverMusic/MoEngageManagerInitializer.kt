/*
 * Supplies the MoEngageManager from the app component; it throws NullPointerException if no
 * component provider is set.
 */
package com.dorririx.appComponent.discoverMusic

import com.dorririx.appComponent.activities.di.AppComponentHolder
import analytics.MoEngageManager

internal object MoEngageManagerInitializer : () -> MoEngageManager {
    override fun invoke(): MoEngageManager = AppComponentHolder.componentProvider()!!.invoke().moEngageManager()
}
