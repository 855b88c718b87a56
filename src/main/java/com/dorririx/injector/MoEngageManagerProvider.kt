/*
 * Exposes the MoEngageManager held in the moEngageManager property of the holder's componentApi,
 * as a zero-argument function.
 */
package com.dorririx.injector

import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import tracking.MoEngageManager

internal object MoEngageManagerProvider : () -> MoEngageManager {
    override fun invoke(): MoEngageManager {
        return MoengageComponentHolder.componentApi.moEngageManager
    }
}
