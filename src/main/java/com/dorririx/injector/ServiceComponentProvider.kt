/*
 * Each invoke builds a ServiceComponentCreator whose block makes ServiceDependenciesImpl from the
 * given provider and the application, then returns create().
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.injector.di.AppDependencies

// returns componentTarget class with ref to componentHost
class ServiceComponentProvider(
    private val application: Application
) : () -> AppDependencies {
    override fun invoke(): AppDependencies = ServiceComponentCreator({ ServiceDependenciesImpl(it,application) }).create()
}
