/*
 * Serializable record of three nullable strings describing one entity.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class EntityViewModel(
    val eid: String?,
    val eType: String?,
    val pType: String?,
)
