/*
 * Holds one process-wide Koin. createApplication builds a KoinApplication, records it, runs the
 * caller's declaration and then creates eager instances, while get and getOrNull read the recorded
 * Koin. The recorded Koin is never cleared, so a second createApplication always throws
 * KoinAppAlreadyStartedException.
 */
package koin.global

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.dsl.KoinAppDeclaration

object GlobalKoinContext : KoinContext {

    private var application: Koin? = null
    private var lastApplication: KoinApplication? = null

    private fun startApplication(koinApplication: KoinApplication) {
        if (application != null) {
            throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        } else {
            lastApplication = koinApplication
            application = koinApplication.koin
        }
    }

    override fun getOrNull(): Koin? = application

    override fun createApplication(appDeclaration: KoinAppDeclaration): KoinApplication {
        synchronized(this) {
            val koinApplication = KoinApplication.init()
            // Recording happens before the declaration runs, so a repeated start fails before any
            // modules load.
            startApplication(koinApplication)
            appDeclaration(koinApplication)
            koinApplication.createEagerInstances()
            return koinApplication
        }
    }

    override fun get(): Koin {
        // Throws IllegalStateException when called before createApplication; getOrNull returns
        // null instead.
        return application ?: error("KoinApplication has not been started")
    }
}
