package com.dorririx.lib_buzz_api.scope

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

// using KoinScopeComponent for locally scoped koin injections
class RegistryModule : KoinScopeComponent {
    /**
     * Nothing is created until first use. Each instance holds a distinct scope.
     */
    override val scope: Scope by lazy {
        createScope(this)
    }
}
