/*
 * Supplies the analytics manager from the app component; componentProvider() must return non-null,
 * or the !! throws.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import kg.AnalyticsManager

internal object RootActivityAnalyticsManager : () -> AnalyticsManager {
    override fun invoke(): AnalyticsManager {
        return AppComponentHolder.componentProvider()!!.invoke().analyticsManager()
    }
}
