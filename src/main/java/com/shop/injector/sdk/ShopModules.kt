/*
 * Builds the shop's Koin modules: one binds ShopTabHost to a CoponaImpl singleton, the other
 * provides a single LifecycleProvider, so each resolves to one instance per Koin container.
 */
package com.shop.injector.sdk

import com.shop.navigation.CoponaImpl
import com.shop.sdk.lifecycle.LifecycleProvider
import org.koin.core.module.Module
import org.koin.dsl.module
import shoptab.ShopTabHost

fun getShopModules(): List<Module> {
    return listOf(
        module {
            single<ShopTabHost> { CoponaImpl() }
        },
        module {
            single<LifecycleProvider> { LifecycleProvider() }
        }
    )
}
