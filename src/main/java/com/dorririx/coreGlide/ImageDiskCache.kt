/*
 * Maps a local enum one-to-one onto Glide's DiskCacheStrategy constants, so loadImage callers
 * choose caching without importing Glide. The exhaustive when stops compiling if a constant lacks
 * a mapping.
 */
package com.dorririx.coreGlide

import com.bumptech.glide.load.engine.DiskCacheStrategy

enum class ImageDiskCache {
    ALL,
    NONE,
    DATA,
    RESOURCE,
    AUTOMATIC;

    companion object {
        fun toStrategy(imageDiskCache: ImageDiskCache) : DiskCacheStrategy {
            return when (imageDiskCache) {
                ALL -> DiskCacheStrategy.ALL
                NONE -> DiskCacheStrategy.NONE
                DATA -> DiskCacheStrategy.DATA
                RESOURCE -> DiskCacheStrategy.RESOURCE
                AUTOMATIC -> DiskCacheStrategy.AUTOMATIC
            }
        }
    }
}
