/*
 * Carries an image's width and height, serialized under the keys "w" and "h"; either may be null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageProperties(
    @SerialName("w") val width: Long?,
    @SerialName("h") val height: Long?,
)
