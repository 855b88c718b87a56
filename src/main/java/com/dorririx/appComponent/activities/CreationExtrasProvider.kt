/*
 * Supplies ViewModel creation extras: the producer's result when the producer exists and returns
 * non-null, otherwise the activity's default extras.
 */
package com.dorririx.appComponent.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val http: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: http.defaultViewModelCreationExtras
    }
}
