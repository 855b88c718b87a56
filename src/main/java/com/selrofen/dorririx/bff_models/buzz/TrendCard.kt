/*
 * Serializable data for one trend card, where every field is a nullable String.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

/**
 * viewCount is stored as text, not as a number.
 */
@Serializable
data class TrendCard(
    val id: String?,
    val hashtags: String?,
    val title: String?,
    val image: String?,
    val bgColor: String?,
    val viewCount: String?,
    val clickUrl: String?,
    val ctaText: String?
)
