/*
 * Holds extra feed response data serialized under the keys shapes and metaTags; either may be
 * null.
 */
package com.selrofen.dorririx.bff_models.buzz

import consumption.models.VibeShapeData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedResponseExtras(
    @SerialName("shapes") val shapes: Array<VibeShapeData>?,
    @SerialName("metaTags") val metaTags: MetaTags?,
)
