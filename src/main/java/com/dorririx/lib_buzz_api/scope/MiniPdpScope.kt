/*
 * Owns one Koin scope for this instance, created on first read of scope.
 */
package com.dorririx.lib_buzz_api.scope

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

class MiniPdpScope : KoinScopeComponent {
    override val scope: Scope by lazy {
        createScope(this)
    }
}
