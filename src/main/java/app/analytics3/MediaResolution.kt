/*
 * Holds a media width and height as strings for serialization.
 */
package app.analytics3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_buzz_api.analytics.performance.MediaResolution")
data class MediaResolution(
    val height: String,
    val width: String,
) {
    /**
     * Width comes first, so width "1920" and height "1080" give "1920x1080".
     */
    fun toResolutionString() = "${width}x$height"
}
