/*
 * Returns the platform's app-init repository, looking it up from the platform component holder on
 * every call.
 */
package com.dorririx.platform.rsdk.manager

import com.dorririx.platform.di.PlatformComponentHolder
import config.AppInitRepository

// Supplier behind LiveFragmentManagerImpl's lazy app-init repository.
internal object LiveFragmentManagerImplAppInit2 : () -> AppInitRepository {
    override fun invoke(): AppInitRepository = PlatformComponentHolder.getPlatform().appInitRepository()
}
