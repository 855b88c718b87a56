/*
 * Declares the creation feature's Koin definitions: one RootKoinScope, scope objects buildable
 * only from within a RootKoinScope scope, a per-scope audio manager, and plain factories for
 * live-stream helpers.
 */
package com.dorririx.homeImpl.creationKoin

import analytics.AnalyticsHelper
import chat.ChatViewModel
import com.dorririx.common.di.RootKoinScope
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.features.liveStream.ama.AMAManager
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import org.koin.dsl.module
import resource.ResourceProvider

private val creationModule = module {
    // One instance per Koin app; the factories below resolve only from a scope of this type.
    single { RootKoinScope() }
    factory { CreationDependencies() }
    scope<RootKoinScope> {
        factory {
            CreationTertiaryScope().also {
                // Here this is the requesting RootKoinScope scope, handed over before the object
                // is returned.
                it.linkParentScope(this)
            }
        }
        factory { CreationPrimaryScope() }
        factory { CreationQuaternaryScope() }
        factory { CreationSecondaryScope() }
        factory { CreationQuinaryScope() }
        factory { CreationSenaryScope() }
    }
    // Registers this qualifier without any definitions of its own.
    scope<CreationTertiaryScope> {}
    // The creation screen's camera injects these: one audio manager per creation screen.
    scope<CreationDependencies> {
        scoped { CreationAudioManager() }
    }
    // The live camera takes one of each on first use (its scope falls back to this root).
    factory { AMAManager() }
    factory { ChatViewModel() }
    factory { CreationLoggerImp() }
    // Every resolution asks the holder again; nothing is cached here.
    factory<ResourceProvider> { ResourceProviderComponentHolder.component.getResourceProvider() }
    factory<AnalyticsHelper> { ReportingComponentHolder.get() }
}

/**
 * Callers load this one-module list when starting Koin.
 */
fun getCreationModules() = listOf(creationModule)
