/*
 * Groups optional networking collaborators, all nullable; the app info manager is only a
 * constructor parameter and is not kept as a property.
 */
package com.shop.injector

import analytics.core.EventDao
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkLogger

class NetworkDependencies(
    val analyticsManager: EventDao?,
    val httpClientProvider: HttpClientProvider?,
    val networkLogger: NetworkLogger?,
    appInfoManager: AppInfoManager?
)
