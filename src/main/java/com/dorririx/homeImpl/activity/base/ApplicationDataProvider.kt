/*
 * Returns the PlaybackStatus given by getCache() on HomeComponentHolder's component, looked up
 * anew on each invocation.
 */
package com.dorririx.homeImpl.activity.base

import app.player.state.PlaybackStatus
import com.dorririx.appComponent.activities.di.HomeComponentHolder

object ApplicationDataProvider : () -> PlaybackStatus {
    override fun invoke(): PlaybackStatus {
        return HomeComponentHolder.component.getCache()
    }
}
