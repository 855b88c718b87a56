/*
 * Exposes a Koin scope that SignInScopeScopeLambda creates lazily on first access.
 */
package com.alsaria.alsaria.signin.api.Scopes

import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

class SignInScopeComponent : KoinScopeComponent {

    override val scope: Scope by lazy(SignInScopeScopeLambda(this))
}
