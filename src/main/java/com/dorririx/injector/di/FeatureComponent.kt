package com.dorririx.injector.di

/**
 * Component implementation exposing the dependencies declared by [AppComponent].
 */
abstract class FeatureComponent : AppComponent {

    /**
     * Keeps a single FeatureComponent instance once it has been built.
     */
    companion object Factory {
        /**
         * Set by the first create call and never cleared, so it lives for the whole process.
         */
        private var instance: FeatureComponent? = null

        /**
         * Creates a new FeatureComponent instance with the provided dependencies.
         *
         * If an instance already exists, returns the existing instance.
         *
         * @param featureDependencies The dependencies required by the component
         * @return The created or existing component instance
         */
        fun create(featureDependencies: AppDependencies): FeatureComponent {
            // Only the first call's featureDependencies reach the builder; dependencies passed on
            // later calls are ignored.
            if (instance == null) {
                instance = DaggerAppComponent.builder().appDependencies(featureDependencies).build()
            }
            // Non-null here because the branch above assigns it whenever it was null.
            return instance!!
        }
    }
}
