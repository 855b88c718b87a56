package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

/**
 * A page of commerce entries; next is the key of the following page.
 */
@Serializable
data class CommerceDataModel(
    val entries: Array<CommerceDetailsModel>?,
    val next: String?
)
