/*
 * Holds the fixed id string used when creating the sign-in Koin scope.
 */
package com.alsaria.alsaria.signin.api.Scopes

object SignInScopeNames {

    val scopeName = "signInScope"
}
