/*
 * Lists what the host supplies for networking: client config, the Application given to the asset
 * reader, Cronet settings and an optional logger.
 */
package com.dorririx.core_networking.di

import android.app.Application
import app.network.NetworkClientProvider
import com.dorririx.core_networking.NetworkLogger
import di.Dependencies
import org.chromium.net.CronetEngine

interface NetworkFeatureDependencies : Dependencies {
    val config: NetworkClientProvider
    val application: Application
    val isCronetEnabled: Boolean
    val cronetEngine: CronetEngine?
    val networkConfig: NetworkLogger?
}
