/*
 * Keeps one Dagger-built gating component for the whole process. The first call to create builds
 * it, and every later call returns that instance and ignores its argument.
 */
package com.dorririx.lib_gating_impl.di

import di.CacheOwner

internal abstract class GatingComponent : CacheOwner {

  companion object {

    private var instance: GatingComponent? = null

    fun create(featureDependencies: GatingDependencies): GatingComponent {
      if (instance == null) {
        instance = DaggerGatingComponent.builder()
            .dependencies(featureDependencies)
            .build()
      }
      return instance!!
    }
  }
}
