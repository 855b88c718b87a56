/*
 * Holds the cart icon's badge count, image and click target as nullable strings, decoded when the
 * polymorphic discriminator reads "cart".
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "cart")
data class CartIconData(
    @SerialName(value = "badgeCnt")
    val badgeCnt: String?,
    @SerialName(value = "img")
    val img: String?,
    val clickUrl: String?
) : IconData()
