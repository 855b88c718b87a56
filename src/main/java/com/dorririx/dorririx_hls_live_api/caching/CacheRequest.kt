/*
 * Pairs a URL with a maximum size; @Keep shields it from code shrinking.
 */
package com.dorririx.dorririx_hls_live_api.caching

import androidx.annotation.Keep

@Keep
data class CacheRequest(val url: String, val maxSize: Long)
