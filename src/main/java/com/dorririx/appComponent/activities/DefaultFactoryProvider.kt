/*
 * Hands out the activity's default ViewModel factory, read again from the activity on each
 * invocation rather than captured at construction.
 */
package com.dorririx.appComponent.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProvider(
    private val http: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return http.defaultViewModelProviderFactory
    }
}
