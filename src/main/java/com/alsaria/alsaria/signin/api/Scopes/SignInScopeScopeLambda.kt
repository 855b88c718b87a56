package com.alsaria.alsaria.signin.api.Scopes

import org.koin.core.component.createScope
import org.koin.core.scope.Scope

internal class SignInScopeScopeLambda(private val component: SignInScopeComponent) : () -> Scope {

    override fun invoke(): Scope {
        // The scope id is SignInScopeNames.scopeName; its qualifier is the component's type.
        return component.createScope(SignInScopeNames.scopeName)
    }
}
