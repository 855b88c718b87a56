/*
 * Serializable entry pairing an id with a nullable model; iid overrides the HasIid property.
 */
package com.selrofen.dorririx.bff_models.buzz

import analytics.HasIid
import kotlinx.serialization.Serializable

@Serializable
data class RelatedContentModelHolder(
    val id:String?,
    override val iid: String?,
    val data: RelatedContentModel?
): HasIid
