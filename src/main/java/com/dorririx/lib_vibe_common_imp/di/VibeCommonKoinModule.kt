/*
 * Builds the Koin modules for the vibe library: a single shared database on a platform SQL driver,
 * plus dispatchers registered under the names IO, Default and Main. getVibeModules returns both
 * modules so they are loaded together.
 */
package com.dorririx.lib_vibe_common_imp.di

import db.SqlDriverFactory
import app.dispatchers.DefaultDispatchers
import app.dispatchers.IoDispatchers
import app.dispatchers.MainDispatchers
import app.vibe.db.LibVibeDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module

private val commonVibeModule = module {

    // A Koin single is created once, on first request, and then shared.
    single<LibVibeDatabase> {
        LibVibeDatabase.createDatabase(
            SqlDriverFactory().createDriver()
        )
    }
}


private val dispatcherModule = module {
    single<CoroutineDispatcher>(named("IO")) { IoDispatchers().getIo() }
    single<CoroutineDispatcher>(named("Default")) { DefaultDispatchers().getDefault() }
    // Main is also bound as CoroutineDispatcher and MainCoroutineDispatcher, so it can be resolved
    // as either type.
    single<MainCoroutineDispatcher>(named("Main")) { MainDispatchers().getMain() }.binds(arrayOf(CoroutineDispatcher::class, MainCoroutineDispatcher::class))
}

fun getVibeModules(): List<Module> {
    return listOf(
        commonVibeModule,
        dispatcherModule,
    )
}
