/*
 * Lists what the feature registries component needs from outside: the Application and a
 * FeatureEnvironment.
 */
package com.dorririx.common.feature_registry.di

import android.app.Application
import com.dorririx.lib_gating_api.FeatureEnvironment
import di.Dependencies

interface FeatureRegistriesDependencies : Dependencies {
    fun getApplication(): Application
    fun getFeatureGating(): FeatureEnvironment
}
