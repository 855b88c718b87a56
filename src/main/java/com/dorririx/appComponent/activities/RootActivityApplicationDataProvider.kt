/*
 * Fetches the application data provider from the app component on each call, and throws if no
 * component provider is set.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import um.ApplicationDataProvider

internal object RootActivityApplicationDataProvider : () -> ApplicationDataProvider {
    override fun invoke(): ApplicationDataProvider {
        return AppComponentHolder.componentProvider()!!.invoke().applicationDataProvider()
    }
}
