package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class CommerceListResponse(
    val data: CommerceDataModel?,
    val gsc: String?
)
