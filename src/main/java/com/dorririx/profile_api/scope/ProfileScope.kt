/*
 * Exposes a Koin scope bound to this object, created on first access to scope.
 */
package com.dorririx.profile_api.scope

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

class ProfileScope : KoinScopeComponent {

    override val scope: Scope by lazy { createScope(this) }
}
