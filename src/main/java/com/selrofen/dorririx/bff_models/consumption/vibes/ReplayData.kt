/*
 * Serializable replay payload: a nullable canvas and a nullable list of orientation regions.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.Serializable

@Serializable
data class ReplayData(
    val canvas: ReplayCanvas?,
    val orientation: List<OrientationRegionData>?
)
