/*
 * Hands out the activity's ViewModelStore on demand, reading it from the activity at each
 * invocation.
 */
package com.dorririx.appComponent.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val http: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return http.viewModelStore
    }
}
