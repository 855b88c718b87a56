/*
 * Returns the home component's PlaybackStatus from getCache, asking again on each invocation.
 */
package com.dorririx.injector

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import app.player.state.PlaybackStatus

object ApplicationDataProviderLookup : () -> PlaybackStatus {
    override fun invoke(): PlaybackStatus {
        return HomeComponentHolder.component.getCache()
    }
}
