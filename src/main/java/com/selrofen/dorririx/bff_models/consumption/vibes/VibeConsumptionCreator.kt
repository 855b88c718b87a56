/*
 * Serializable creator profile holding ids, name, initials, about text and two image references,
 * with every field nullable.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.Serializable

@Serializable
data class VibeConsumptionCreator(
    val id: String?,
    val name: String?,
    val hashId: String?,
    val ff: Boolean?,
    val initials: String?,
    val fc: Int?,
    val about: String?,
    val smallImage: String?,
    val bigImage: String?,
    val userCommId: Int?
)
