/*
 * Holds a profile's id, name, image, click target and posting time, each a nullable string decoded
 * by kotlinx.serialization.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Profile(
    @SerialName(value = "id")
    val id: String?,
    @SerialName(value = "name")
    val name: String?,
    @SerialName(value = "img")
    val img: String?,
    val clickUrl: String?,
    val timePosted: String?
)
