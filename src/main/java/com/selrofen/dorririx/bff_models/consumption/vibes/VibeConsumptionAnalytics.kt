/*
 * Serializable analytics record exposing a nullable iid to satisfy the HasIid interface.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import analytics.HasIid
import kotlinx.serialization.Serializable

@Serializable
data class VibeConsumptionAnalytics(
    override val iid: String?
) : HasIid
