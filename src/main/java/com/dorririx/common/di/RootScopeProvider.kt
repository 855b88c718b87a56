/*
 * Resolves the RootKoinScope from the global Koin context on every access.
 */
package com.dorririx.common.di

import org.koin.core.context.GlobalContext

val rootScope: RootKoinScope
    get() = GlobalContext.get().get()
