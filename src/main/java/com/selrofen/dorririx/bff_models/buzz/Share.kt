/*
 * Serializable share payload of link, text and img strings, any of which may be null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Share(
    @SerialName("link") val link: String?,
    @SerialName("text") val text: String?,
    @SerialName("img") val img: String?,
)
