/*
 * Serializable sponsored ad model with only a nullable label.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class SponsoredAd(
    val label: String?
)
