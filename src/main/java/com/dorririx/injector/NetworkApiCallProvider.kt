/*
 * Exposes the NetworkClient held in CommonComponentHolder.dependencies, which is read as a
 * property rather than obtained through a call.
 */
package com.dorririx.injector

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkClient

internal object NetworkApiCallProvider : () -> NetworkClient {
    override fun invoke(): NetworkClient {
        return CommonComponentHolder.dependencies.networkClient
    }
}
