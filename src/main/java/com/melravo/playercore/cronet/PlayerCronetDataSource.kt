/*
 * Extends CronetDataSource with the highest request priority, media3's default connect and read
 * timeouts, and no user agent or content type predicate. It also exposes the protocol negotiated
 * for the current response.
 */
package com.melravo.playercore.cronet

import androidx.media3.datasource.cronet.CronetDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import org.chromium.net.CronetEngine
import org.chromium.net.UrlRequest
import java.util.concurrent.ExecutorService

class PlayerCronetDataSource(
    cronetEngine: CronetEngine,
    newCachedThreadPool: ExecutorService,
) : CronetDataSource(
    cronetEngine,
    newCachedThreadPool,
    UrlRequest.Builder.REQUEST_PRIORITY_HIGHEST,
    CronetDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
    CronetDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
    false,
    false,
    // No user agent, empty default request properties, no content type predicate
    null,
    HttpDataSource.RequestProperties(),
    null,
    false,
    // media3's default read buffer size (32 KiB)
    32 * 1024
) {
    /**
     * Priority is set again on every builder after the superclass creates it, so each request goes
     * out at the highest priority.
     */
    override fun buildRequestBuilder(dataSpec: DataSpec): UrlRequest.Builder {
        val requestBuilder = super.buildRequestBuilder(dataSpec)
        requestBuilder.setPriority(UrlRequest.Builder.REQUEST_PRIORITY_HIGHEST)
        return requestBuilder
    }

    /**
     * Returns null whenever no current response info is held.
     */
    fun getNegotiatedProtocol(): String? = currentUrlResponseInfo?.negotiatedProtocol
}
