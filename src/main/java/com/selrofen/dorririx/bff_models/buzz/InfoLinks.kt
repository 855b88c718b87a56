/*
 * Serializable URL and text pair; both default to null when absent.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class InfoLinks(
    val clickUrl: String? = null,
    val text: String? = null
)
