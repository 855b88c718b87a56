/*
 * Reports whether the split-install module whose name is stored in the module_feature_creation
 * string resource is installed for the app.
 */
package com.dorririx.core.util.dynamicmodule

import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory

object DynamicModuleUtil {
    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    fun isFeatureCreationInstalled(): Boolean {
        val featureName = FragmentUtils.appContext
            .getString(R.string.module_feature_creation)

        val analyticsScope = SplitInstallManagerFactory.create(FragmentUtils.appContext)

        // This is an exact name match against the installed set. Nothing is requested or
        // downloaded here.
        return analyticsScope.installedModules.contains(featureName)
    }
}
