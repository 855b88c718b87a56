/*
 * Dagger component that exposes the engagement scope and the MoEngageManager. Its create function
 * builds it through DaggerMoEngageComponent from the given dependencies and keeps the result in a
 * companion field for reuse.
 */
package com.dorririx.moengage_impl.moEngage.di

import di.CacheOwner
import tracking.EngagementScope
import tracking.MoEngageManager

abstract class MoengageComponent : CacheOwner {
    abstract val tracker: EngagementScope

    abstract val moEngageManager: MoEngageManager

    companion object {
        private var instance: MoengageComponent? = null

        // Builds the component once and reuses it afterwards
        fun create(featureDependencies: MoengageDependencies): MoengageComponent {
            // Only the first call builds the component. Later calls return the cached instance and
            // ignore the dependencies they pass.
            if (instance == null) {
                instance =
                    DaggerMoEngageComponent.builder()
                        .dependencies(featureDependencies)
                        .build()
            }
            return instance!!
        }
    }
}
