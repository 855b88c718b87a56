package com.dorririx.creation.di

object CreationInjector {

    private var initialized = false

    // Installs the dependency provider only on the first call.
    fun init() {
        if (!initialized) {
            // The flag is set before the provider is installed, so later calls do nothing.
            initialized = true
            // The provider wraps DependencyProvider in a ComponentBuilder and returns its
            // create().
            CreationComponentHolder.setComponentProvider {
                ComponentBuilder {
                    DependencyProvider(it)
                }.create()
            }
        }
    }

}
