/*
 * Holds two nullable strings, eType and pType, for kotlinx serialization.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsModel(
    val eType: String?,
    val pType: String?,
)
