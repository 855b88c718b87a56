package com.dorririx.libBaseUi.koin

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.core.scope.Scope

/** Closes [scope] when this owner is destroyed. */
fun LifecycleOwner.bindScope(scope: Scope) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            scope.close()
        }
    })
}
