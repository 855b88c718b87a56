/*
 * Caches a single ProfileComponentImpl. The first createComponent call builds it through the
 * DaggerProfileComponent builder. Every later call returns that instance and ignores the
 * dependencies passed in.
 */
package com.dorririx.profileImpl.di

abstract class ProfileComponentImpl : ProfileComponent2 {
    companion object {

        private var instance: ProfileComponentImpl? = null

        fun createComponent(profileFeatureDependencies: ProfileDependencies): ProfileComponentImpl {
            if (instance == null) {
                instance = DaggerProfileComponent.createBuilder()
                    .setDependencies(profileFeatureDependencies).build()
            }
            return instance!!
        }
    }
}
