/*
 * Implements CreationDependencies by holding a Provider of Dependencies; CreationInjector builds
 * it inside a ComponentBuilder.
 */
package com.dorririx.creation.di

import di.Dependencies
import di.Provider

class DependencyProvider(
    private val deps: Provider<out Dependencies>
) : CreationDependencies
