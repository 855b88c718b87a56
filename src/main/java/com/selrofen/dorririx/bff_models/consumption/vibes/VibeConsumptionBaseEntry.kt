/*
 * Sealed root of consumption entries; EntryVibeConsumption is encoded as "vibe".
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.Serializable

@Serializable
sealed class VibeConsumptionBaseEntry
