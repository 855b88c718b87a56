package com.dorririx.core.live.ui

import com.dorririx.common.constants.ImageURLni

/**
 * Empty strings are skipped like null; bigSqImgUrl is returned even when empty or null.
 */
data class LoadingViewImageUrls(
    val imageURLni: ImageURLni?,
    val bigSqImgUrl: String?,
    val smallSqImgUrl: String? = null
) {
    // Prefers the 100x100 image, then the small square image, then the big square image.
    fun getDisplayImageUrl() = (imageURLni?.getImageUrl("100x100")
        .takeIf { it?.isNotEmpty() == true }
        ?: smallSqImgUrl
            .takeIf { it?.isNotEmpty() == true }
        ?: bigSqImgUrl)
}
