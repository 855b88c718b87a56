/*
 * Contract for a holder of the running Koin: start it, or read it strictly or nullably.
 */
package koin.global

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration

interface KoinContext {

    fun getOrNull(): Koin?

    fun createApplication(appDeclaration: KoinAppDeclaration): KoinApplication

    fun get(): Koin
}
