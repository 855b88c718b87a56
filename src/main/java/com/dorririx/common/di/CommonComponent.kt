/*
 * Builds one process-wide Dagger component, lazily, from the dependencies passed on the first
 * call.
 */
package com.dorririx.common.di

/**
 * Root component for the Common module.
 */


abstract class CommonComponent : AppDependencies {
    companion object {
        private var instance: CommonComponent? = null

        fun getOrCreate(featureDependencies: AppComponentDependencies): CommonComponent {
            // Once an instance exists, the dependencies passed on later calls are ignored.
            if (instance == null) {
                instance = DaggerCommonComponent
                    .builder()
                    .appComponentDependencies(featureDependencies)
                    .build()
            }
            return instance!!
        }
    }
}
