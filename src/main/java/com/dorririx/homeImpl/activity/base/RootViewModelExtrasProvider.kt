/*
 * Supplies view model CreationExtras from the optional producer and falls back to the activity's
 * default extras when there is no producer or it returns null.
 */
package com.dorririx.homeImpl.activity.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class RootViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasResult = extrasProducer?.invoke()
        return extrasResult ?: activity.defaultViewModelCreationExtras
    }
}
