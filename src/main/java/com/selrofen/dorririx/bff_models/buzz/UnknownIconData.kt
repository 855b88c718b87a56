/*
 * IconData subtype holding only an image; with no SerialName, its discriminator is the fully
 * qualified class name.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UnknownIconData(
    @SerialName(value = "img")
    val img: String?
) : IconData()
