/*
 * Converts platform view data to a MediaType, then a MediaType to an upper-case label.
 */
package app.analytics3

import com.dorririx.lib_buzz_api.data.view.GifViewData
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.StreamViewData
import com.dorririx.lib_buzz_api.data.view.VideoViewData

/**
 * Streams count as video; any other view data yields null.
 */
fun MediaViewData.toMediaType() = when (this) {
    is VideoViewData, is StreamViewData -> MediaType.VideoType
    is GifViewData -> MediaType.GifType
    is ImageViewData -> MediaType.ImageType
    else -> null
}

/**
 * No else branch, so a new subclass must be mapped here.
 */
fun MediaType.toTypeName() = when (this) {
    is MediaType.ImageType -> "IMAGE"
    is MediaType.GifType -> "GIF"
    is MediaType.VideoType -> "VIDEO"
}
