package com.dorririx.injector.di

import di.ComponentHolder

/**
 * Central access point to the injector's dependency component.
 *
 * The component is built from the dependencies supplied through
 * [setDependenciesProvider].
 */
object InjectorComponentHolder {

    /**
     * Holder that builds the [FeatureComponent] from the [AppDependencies].
     */
    private val componentHolder =
        ComponentHolder<AppComponent, AppDependencies, FeatureComponent>({ dependencies ->
            FeatureComponent.create(dependencies)
        })

    /**
     * Gets the main application component.
     *
     * @return The configured AppComponent instance
     */
    fun getAppComponent(): AppComponent {
        // FeatureComponent implements AppComponent, so this returns the same object as
        // getFeatureComponent.
        return getFeatureComponent()
    }

    /**
     * Gets the component implementation held by this holder.
     *
     * @return The configured FeatureComponent instance
     */
    fun getFeatureComponent(): FeatureComponent {
        // The holder's builder calls FeatureComponent.create, which returns its first instance, so
        // every build yields the same component.
        return componentHolder.component
    }

    /**
     * Configures the dependency provider used to create the component.
     *
     * @param block Function that returns the application dependencies
     */
    fun setDependenciesProvider(block: () -> AppDependencies) {
        // FeatureComponent.create ignores the dependencies once its instance exists, so a later
        // provider does not change a component that is already built.
        componentHolder.dependencyProvider = block
    }
}
