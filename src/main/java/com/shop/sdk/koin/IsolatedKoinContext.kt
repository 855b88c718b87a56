package com.shop.sdk.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * The shop SDK's own Koin graph, kept apart from the host app's global Koin so that the two sets
 * of definitions never clash.
 */
object IsolatedKoinContext {
    private val koinApp: KoinApplication = org.koin.dsl.koinApplication()

    val koin: Koin
        get() = koinApp.koin

    fun koinApplication(): KoinApplication = koinApp
}
