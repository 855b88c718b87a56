/*
 * Supplies Koin modules that bind the Copona interface to one shared CoponaImpl.
 */
package com.shop.injector.sdk

import com.shop.navigation.CoponaImpl
import copona.Copona
import org.koin.core.module.Module
import org.koin.dsl.module

fun getShopDependenciesModule(): List<Module> = listOf(

    module {
        single<Copona> { CoponaImpl() }
    }

)
