package com.dorririx.creation.graphics.gles

import android.util.LruCache

/**
 * The text overlays drawn so far: each overlay item's PNG path, so an equal item is not drawn
 * again. The least recently used entries go once [MAX_ENTRIES] are held.
 */
object BitmapCacheHolder {
    private const val MAX_ENTRIES = 32

    @JvmField
    val cache: LruCache<Any, String> = LruCache(MAX_ENTRIES)
}
