package com.dorririx.core.di

/**
 *  Base Class responsible to hold reference of [DaggerCoreComponent]
 */
abstract class CoreComponentBase: CoreComponent {

    companion object {
        private var instance: CoreComponentBase? = null

        /**
         *  Creates [CoreComponentBase] from [CoreDependencies] on the first call
         *  and returns the same instance afterwards
         */
        fun getOrCreate(featureDependencies: CoreDependencies): CoreComponentBase {
            // Dependencies passed after the first call are ignored, and the same instance is
            // returned from then on.
            if (instance == null)
                instance =
                    DaggerCoreComponent.builder()
                    .coreDependencies(featureDependencies)
                    .build()
            // Non-null here because it was either just assigned or set by an earlier call.
            return instance!!
        }
    }
}
