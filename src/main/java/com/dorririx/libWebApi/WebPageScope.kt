/*
 * Owns a Koin scope that is created on first access and released by close().
 */
package com.dorririx.libWebApi

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

class WebPageScope : KoinScopeComponent {

    override val scope: Scope by lazy { createScope(this) }

    fun close() {
        closeScope()
    }
}
