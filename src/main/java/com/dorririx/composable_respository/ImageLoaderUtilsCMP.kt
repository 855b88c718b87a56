package com.dorririx.composable_respository

import android.content.Context
import coil3.ImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.request.CachePolicy
import coil3.request.crossfade
import coil3.util.DebugLogger
import okio.FileSystem

/**
 * A singleton utility for creating and managing an ImageLoader instance using Coil.
 */
object ImageLoaderUtilsCMP {

    // Singleton instance of the ImageLoader
    private var imageLoader: ImageLoader? = null

    // Memory cache for recently used images
    private var memoryCache: MemoryCache? = null

    // Disk cache - Persistent cache for loaded images
    private var diskCache: DiskCache? = null

    /**
     * Gets or creates a memory cache instance.
     *
     * @param context Context used to size the cache
     * @return MemoryCache instance configured with appropriate settings
     */
    private fun getOrCreateMemoryCache(context: Context): MemoryCache {
        // The cache is built once and reused, so only the first caller's context sets its size.
        if (memoryCache == null) {
            memoryCache = MemoryCache.Builder()
                .maxSizePercent(context, 0.3)
                .strongReferencesEnabled(true).build()
        }
        return memoryCache!!
    }

    /**
     * Gets or creates a disk cache instance.
     *
     * @return DiskCache instance configured with appropriate settings
     */
    private fun getOrCreateDiskCache(): DiskCache {
        // The cache is built once and shared by every loader this object creates.
        if (diskCache == null) {
            diskCache = DiskCache.Builder()
                .directory(FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve("dorririx_image_cache"))
                .maxSizeBytes(1024L * 1024L * 1024L) // 1GB disk cache
                .build()
        }
        return diskCache!!
    }

    /**
     * Creates or retrieves an ImageLoader configured for the app.
     * Uses lazy initialization for Singleton pattern.
     *
     * @param context Context used to build the loader
     * @return Configured ImageLoader instance
     */
    fun getImageLoader(context: Context): ImageLoader {
        // Only the first call's context is used. Every later call ignores its context and returns
        // the same loader, which is wired to the shared caches.
        if (imageLoader == null) {
            imageLoader = ImageLoader.Builder(context)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .memoryCache { getOrCreateMemoryCache(context) }
                .diskCachePolicy(CachePolicy.ENABLED)
                .networkCachePolicy(CachePolicy.ENABLED)
                .diskCache { getOrCreateDiskCache() }
                .crossfade(true)
                .logger(DebugLogger())
                .build()
        }
        return imageLoader!!
    }
}
