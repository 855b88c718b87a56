/*
 * Keeps one process-wide Dagger component. getOrCreate builds it from DaggerCommonComponent with
 * the given dependencies and a fresh ResourceProviderModule on the first call, and every later
 * call returns that same instance, ignoring the dependencies it is passed.
 */
package com.dorririx.lib_common.di

abstract class ResourceProviderComponentBase : ResourceProviderComponent {

    companion object {

        private var instance: ResourceProviderComponentBase? = null

        public fun getOrCreate(featureDependencies: ResourceProviderDependencies): ResourceProviderComponentBase {
            if (ResourceProviderComponentBase.instance == null) {
                ResourceProviderComponentBase.instance = DaggerCommonComponent.builder()
                    .resourceProviderDependencies(featureDependencies)
                    .resourceProviderModule(ResourceProviderModule())
                    .build()
            }
            return ResourceProviderComponentBase.instance!!
        }
    }
}
