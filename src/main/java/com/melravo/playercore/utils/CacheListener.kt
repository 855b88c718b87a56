/*
 * A callback that receives a media3 Cache and the CacheSpan removed from it.
 */
package com.melravo.playercore.utils

import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheSpan

interface CacheListener {
    fun onSpanRemoved(cache: Cache, span: CacheSpan)
}
