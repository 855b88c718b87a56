package com.alsaria.alsaria.signin.api.Scopes

import org.koin.core.component.c_2
import org.koin.core.scope.Scope

internal class SignInScopeScopeLambda(component: SignInScopeComponent) : () -> Scope {

    override fun invoke(): Scope {
        // The scope is requested by SignInScopeNames.scopeName, not by anything from component.
        return c_2.a(null, SignInScopeNames.scopeName)
    }
}
