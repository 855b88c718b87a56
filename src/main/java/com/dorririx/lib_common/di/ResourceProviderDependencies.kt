/*
 * Declares what the host must supply to build the component: the Application.
 */
package com.dorririx.lib_common.di

import android.app.Application
import di.Dependencies

interface ResourceProviderDependencies : Dependencies {
    fun getApplication(): Application
}
