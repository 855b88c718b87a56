package com.dorririx.injector

import com.dorririx.core.di.CoreDependencies

// returns componentTarget class with ref to componentHost
object CoreComponentProvider :
    () -> CoreDependencies {
    /**
     * Each invoke builds a new ComponentDependenciesImpl around the Provider it receives.
     */
    override fun invoke(): CoreDependencies = CoreComponentCreator({ ComponentDependenciesImpl(it) }).create()
}
