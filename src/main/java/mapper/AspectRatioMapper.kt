package mapper

import com.dorririx.lib_buzz_api.data.view.MediaProperties

/**
 * Width to height ratio of the media; when either side is missing or not positive, [fallback].
 */
fun aspectRatioOf(properties: MediaProperties?, fallback: Float): Float {
    val width = properties?.width ?: return fallback
    val height = properties.height ?: return fallback
    if (width <= 0 || height <= 0) return fallback
    return width.toFloat() / height.toFloat()
}
