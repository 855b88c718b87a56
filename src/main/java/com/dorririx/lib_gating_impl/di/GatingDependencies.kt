/*
 * Lists what the gating module needs from its host: a mutable features registry.
 */
package com.dorririx.lib_gating_impl.di

import com.dorririx.lib_gating_api.MutableFeaturesRegistry
import di.Dependencies

interface GatingDependencies : Dependencies {
  fun getFeaturesRegistry() : MutableFeaturesRegistry
}
