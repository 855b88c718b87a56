package com.dorririx.homeImpl.creationKoin

import com.dorririx.common.di.RootKoinScope
import org.koin.dsl.module

private val creationModule = module {
    single { RootKoinScope() }
    factory { CreationDependencies() }
    scope<RootKoinScope> {
        factory {
            CreationTertiaryScope().also {
                // this is the Koin scope resolving the factory, always one of RootKoinScope's
                // type.
                it.linkParentScope(this)
            }
        }
        factory { CreationPrimaryScope() }
        factory { CreationQuaternaryScope() }
        factory { CreationSecondaryScope() }
        factory { CreationQuinaryScope() }
        factory { CreationSenaryScope() }
    }
    // Empty, but declares CreationTertiaryScope as a scope type.
    scope<CreationTertiaryScope> {}
}

fun getCreationModules() = listOf(creationModule)
