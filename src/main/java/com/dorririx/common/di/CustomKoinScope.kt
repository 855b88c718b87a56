package com.dorririx.common.di

import kotlin.reflect.KClass
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * The scope is created lazily, so the first call to scope, linkParentScope or declare creates it.
 */
abstract class CustomKoinScope(private val root: Boolean = false) : KoinScopeComponent {

    /**
     * Created once per instance and reused on every later access.
     */
    private val _scope: Scope by lazy {
        createScope(this@CustomKoinScope)
    }

    fun linkParentScope(parentScope: Scope) {
        // Link parent scope to this scope
        scope.linkTo(parentScope)
    }

    override val scope: Scope
        get() = _scope

    // Registers the instance as a scoped definition in this component's scope
    inline fun <reified T> declare(
        instance: T,
        qualifier: Qualifier?,
        secondaryTypes: List<KClass<*>>,
        allowOverride: Boolean
    ) {
        // Inline with reified T, so the class of T is kept for the scoped definition.
        scope.declare(instance, qualifier, secondaryTypes, allowOverride)
    }
}
