/*
 * Returns the manager supplied by the app component's matching accessor, and throws when the
 * component provider has not been set.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import nq.MoEngageManager

internal object RootActivityMoEngageManager : () -> MoEngageManager {
    override fun invoke(): MoEngageManager {
        return AppComponentHolder.componentProvider()!!.invoke().moEngageManager()
    }
}
