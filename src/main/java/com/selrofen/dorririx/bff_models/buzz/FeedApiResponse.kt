/*
 * Serializable response wrapper; `cached` is mutable and defaults to false when absent.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class FeedApiResponse(
    val data: FeedData?,
    val gsc: String?,
    var cached: Boolean? =  false
)
