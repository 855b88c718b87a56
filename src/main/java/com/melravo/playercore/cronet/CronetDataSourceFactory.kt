/*
 * Contract for building an HttpDataSource that reports its transfers to a CacheTracker.
 */
package com.melravo.playercore.cronet

import androidx.media3.datasource.HttpDataSource
import cache.CacheTracker

interface CronetDataSourceFactory {
    fun createDataSource(networkTransferListenerImp: CacheTracker): HttpDataSource
}
