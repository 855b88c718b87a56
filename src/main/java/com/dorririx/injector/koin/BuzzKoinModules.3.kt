package com.dorririx.injector.koin

import app.di2.a_2
import ux.b

private val commonBuzzModule = b(moduleDeclaration = commonBuzzModuleDeclaration)

private val feedCacheSingleScope = b(moduleDeclaration = feedCacheModuleDeclaration)

private val buzzKoinModule = b(moduleDeclaration = buzzKoinModuleDeclaration)

/**
 * Returns a new list on every call, but the three module values in it are built once and shared.
 */
fun getModules(): List<a_2> {
    return listOf(buzzKoinModule, commonBuzzModule, feedCacheSingleScope)
}
