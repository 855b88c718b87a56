/*
 * Builds ResourceProviderDependencies on each invocation by handing an
 * ApplicationDependenciesFactory for the held Application to a new ApplicationCreatorImpl and
 * calling create().
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.lib_common.di.ResourceProviderDependencies

class ApplicationInitializer(private val application: Application) : () -> ResourceProviderDependencies {

    override fun invoke(): ResourceProviderDependencies {
        return ApplicationCreatorImpl(ApplicationDependenciesFactory(application)).create()
    }
}
