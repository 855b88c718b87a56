package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class ReactionOnEntityApiResponse(
    val data: ReactionOnEntityData?,
    val gsc: String?
)
