/*
 * Koin scope component that lazily creates its Scope on first access, and whose close() ends it
 * through closeScope().
 */
package com.dorririx.lib_vibe_common_api.scopes

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

class VibeCreatorScope : KoinScopeComponent {
    override val scope: Scope by lazy { createScope(this) }
    fun close() {
        closeScope()
    }
}
