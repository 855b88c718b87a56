/*
 * Fetches the live manager from the current component on each call. componentProvider must be set
 * beforehand, or !! throws.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import creationlive.CreationLiveManager

internal object LiveManagerProvider : () -> CreationLiveManager {
    override fun invoke(): CreationLiveManager {
        return AppComponentHolder.componentProvider!!.invoke().liveManager
    }
}
