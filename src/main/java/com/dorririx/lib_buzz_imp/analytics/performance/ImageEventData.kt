/*
 * Serializable record of one image load for performance analytics; mediaType is fixed to the image
 * type name, and callers fill in the other fields.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.MediaResolution
import app.analytics3.MediaType
import app.analytics3.toTypeName
import kotlinx.serialization.Serializable

@Serializable
internal class ImageEventData {
    val mediaType: String = MediaType.ImageType.toTypeName()
    var url: String? = null
    var mediaSize: String? = null
    var error: String? = null
    var loadTime: Long = -1
    var resolution: MediaResolution? = null
}
