/*
 * Builds the core live component once, from a builder given a CoreLiveDataModule and the feature
 * dependencies. Later create calls return that instance without reading their argument.
 */
package com.dorririx.dorririx_core_live.di

abstract class CoreLiveComponentImpl : CoreLiveComponentApi {

    companion object {
        private var instance: CoreLiveComponentImpl? = null
        fun create(featureDependencies: CoreLiveFeatureDependencies): CoreLiveComponentImpl {
            if (instance == null) {
                instance = CoreLiveComponent
                    .builder()
                    .setModule(CoreLiveDataModule(featureDependencies))
                    .setDependencies(featureDependencies)
                    .build()
            }
            return instance!!
        }
    }
}
