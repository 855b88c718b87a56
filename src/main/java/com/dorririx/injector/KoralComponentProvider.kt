package com.dorririx.injector

import com.inmobi.koral.di.KoralFeatureDependencies

// returns componentTarget class with ref to componentHost
object KoralComponentProvider : () -> KoralFeatureDependencies {
    /**
     * Each invoke creates a new KoralDependenciesImpl bound to its Provider.
     */
    override fun invoke(): KoralFeatureDependencies = KoralComponentCreator({ KoralDependenciesImpl(it) }).create()
}
