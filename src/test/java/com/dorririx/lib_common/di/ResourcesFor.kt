package com.dorririx.lib_common.di

import android.app.Application

/** The resource provider's dependencies as the app hands them over: [app]. */
internal fun resourcesFor(app: Application) {
    ResourceProviderComponentHolder.setDependencies {
        object : ResourceProviderDependencies {
            override fun getApplication(): Application = app
        }
    }
}
