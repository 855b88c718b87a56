package com.dorririx.creation.di

import componentholder.BaseDependencies
import componentholder.DependencyHolder

/**
 * Implements CreationDependencies over the holder it is given and adds no members.
 */
class DependencyProvider(
    private val deps: DependencyHolder<out BaseDependencies>
) : CreationDependencies
