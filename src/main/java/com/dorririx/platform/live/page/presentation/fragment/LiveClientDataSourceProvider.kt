/*
 * Hands out the LiveClientDataSource from the platform component on each invocation. componentFlow
 * must already be set, or the !! throws NullPointerException.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource

object LiveClientDataSourceProvider : () -> LiveClientDataSource {
    override fun invoke(): LiveClientDataSource {
        return PlatformComponentHolder.componentFlow!!.invoke().liveClientDataSource()
    }

}
