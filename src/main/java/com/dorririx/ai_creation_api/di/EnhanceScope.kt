package com.dorririx.ai_creation_api.di

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

/**
 * Holds a Koin scope, created on first read, with this object as its source.
 */
internal class EnhanceScope : KoinScopeComponent {
    override val scope: Scope by lazy {
        createScope(
            this
        )
    }
}
