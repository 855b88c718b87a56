/*
 * Carries a reaction count as a nullable Long and whether a reaction was made.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReactionMeta(
    @SerialName(value = "count")
    val count: Long?,
    val reacted: Boolean?
)
