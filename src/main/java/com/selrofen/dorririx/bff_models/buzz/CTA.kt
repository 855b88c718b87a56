/*
 * Serializable call-to-action fields, all nullable, so each may decode as JSON null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class CTA(
    val text: String?,
    val url: String?,
    val subText: String?,
    val ctaText: String?,
    val countText: String?,
    val bgColor: String?,
)
