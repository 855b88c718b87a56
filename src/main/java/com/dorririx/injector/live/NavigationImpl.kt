/*
 * Holds a DeeplinkRouter fetched lazily from CoreComponentHolder's provider on first access, which
 * throws if that provider is null.
 */
package com.dorririx.injector.live

import com.dorririx.common.di.EmptyContract
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.util.DeeplinkRouter

class NavigationImpl : EmptyContract {
    private val notificationHandler: DeeplinkRouter by lazy {
        CoreComponentHolder.dependenciesProvider!!().deeplinkRouter
    }
}
