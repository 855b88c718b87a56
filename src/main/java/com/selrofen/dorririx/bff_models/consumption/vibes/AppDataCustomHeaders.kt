/*
 * Holds two nullable integers that are serialized under the short JSON keys "av" and "st".
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppDataCustomHeaders (
    @SerialName("av")
    val avRequesterID: Int?,
    @SerialName("st")
    val avScaleType: Int?
)
