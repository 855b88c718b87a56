/*
 * Builds a component through HomeComponentHolder's factory, which must be non-null, and returns
 * its MoEngageManager.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import moengage.MoEngageManager

object MoEngageManagerProvider : () -> MoEngageManager {
    override fun invoke(): MoEngageManager {
        return HomeComponentHolder.componentFactory!!.invoke().moEngage
    }
}
