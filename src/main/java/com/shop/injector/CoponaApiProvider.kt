/*
 * Singleton that uses Koin to resolve a ShopTabHost service and a LifecycleProvider on first
 * access, and creates a lifecycle composition local once when the object initializes.
 */
package com.shop.injector

import com.shop.sdk.koin.KoinAware
import com.shop.sdk.lifecycle.LifecycleProvider
import com.shop.sdk.lifecycle.createLifecycleCompositionLocal
import org.koin.core.component.inject
import shoptab.ShopTabHost

object CoponaApiProvider : KoinAware {

    val apiService: ShopTabHost by inject()

    private val lifecycleLazy: LifecycleProvider by inject()

    private val lifecycleCompositionLocal = createLifecycleCompositionLocal()
}
