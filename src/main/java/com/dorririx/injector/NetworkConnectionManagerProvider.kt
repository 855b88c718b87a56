/*
 * Exposes the NetworkConnectionManager from CommonComponentHolder.dependencies, obtained by
 * calling networkConnectionManager() on each invoke.
 */
package com.dorririx.injector

import com.dorririx.common.di.CommonComponentHolder
import di.NetworkConnectionManager

internal object NetworkConnectionManagerProvider : () -> NetworkConnectionManager {
    override fun invoke(): NetworkConnectionManager {
        return CommonComponentHolder.dependencies.networkConnectionManager()
    }
}
