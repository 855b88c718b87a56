package com.shop.sdk.koin

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * A KoinComponent that resolves from the shop SDK's isolated graph instead of the global one.
 */
interface KoinAware : KoinComponent {
    override fun getKoin(): Koin = IsolatedKoinContext.koin
}
