/*
 * Maps this module's disk-cache enum onto Glide's DiskCacheStrategy. Each entry has a Glide value
 * of the same name.
 */
package com.dorririx.core.imageLoading

import com.bumptech.glide.load.engine.DiskCacheStrategy

enum class ImageDiskCache {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC;

    companion object {

        fun toDiskCacheStrategy(imageDiskCache: ImageDiskCache): DiskCacheStrategy {

            // AUTOMATIC starts as the default, so the AUTOMATIC entry needs no branch of its own
            // and is returned unchanged.
            var strategy = DiskCacheStrategy.AUTOMATIC
            if (imageDiskCache == ALL) {
                strategy = DiskCacheStrategy.ALL
            } else if (imageDiskCache == NONE) {
                strategy = DiskCacheStrategy.NONE
            } else if (imageDiskCache == DATA) {
                strategy = DiskCacheStrategy.DATA
            } else if (imageDiskCache == RESOURCE) {
                strategy = DiskCacheStrategy.RESOURCE
            }

            return strategy
        }
    }
}
