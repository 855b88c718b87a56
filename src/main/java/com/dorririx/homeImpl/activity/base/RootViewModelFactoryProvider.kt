/*
 * Hands out the activity's default view model factory, read from the activity each time it is
 * invoked.
 */
package com.dorririx.homeImpl.activity.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class RootViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
