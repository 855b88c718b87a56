/*
 * Returns the activity's ViewModelStore when invoked, so view models are scoped to that activity.
 */
package com.dorririx.homeImpl.activity.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class RootViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
