/*
 * Koin scope component whose Scope is created lazily, on first access, with this instance as its
 * source.
 */
package com.dorririx.lib_vibe_common_api.scopes

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

class CanvasScope : KoinScopeComponent {
    override val scope: Scope by lazy { createScope(this) }
}
