/*
 * Sealed serializable media base whose subclasses must also implement HasIid.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable
import analytics.HasIid

@Serializable
sealed class MediaData : HasIid
