package com.dorririx.creation.di

import di.Dependencies

/**
 * What the creation module's component is built from (CreationInjector installs DependencyProvider
 * as its provider).
 */
interface CreationDependencies : Dependencies
