/*
 * Holds an optional parent Koin scope for passing down a composition.
 */
package com.dorririx.composableRepository.di

import org.koin.core.scope.Scope

public data class KoinScopeCompositionLocal(val parentScope: Scope? = null)
