/*
 * Models a GIF media item, chosen under the "gif" type name when a MediaData is decoded, with its
 * image string read from the JSON key "img".
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("gif")
data class GifData(
        private val ty: String?,
        override val iid: String?,
        val props: ImageProperties?,
        @SerialName("img") val image: String?
): MediaData()
