package com.inmobi.koral.di

/**
 * Holds the host app's provider of the Koral SDK dependencies.
 */
object KoralComponentHolder {
    private var provider: (() -> KoralFeatureDependencies)? = null

    val dependencyProvider: (() -> KoralFeatureDependencies)?
        get() = provider

    fun setDependencyProvider(dependencyProvider: () -> KoralFeatureDependencies) {
        provider = dependencyProvider
    }
}
