/*
 * Top-level startKoin that hands the declaration to Koin's platform default context; Java callers
 * see the class KoinStarter.
 */
@file:JvmName("KoinStarter")

package koin.global

import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration
import org.koin.mp.KoinPlatformTools

fun startKoin(appDeclaration: KoinAppDeclaration): KoinApplication =
    KoinPlatformTools.defaultContext()
        .startKoin(appDeclaration)
