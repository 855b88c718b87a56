/*
 * Serializable model holding an optional title and subtitle string.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class OpinionData(
    val title: String?,
    val subtitle: String?
)
