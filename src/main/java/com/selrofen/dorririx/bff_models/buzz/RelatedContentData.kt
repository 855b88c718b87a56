/*
 * Serializable page of related-content entries plus a nullable next value; neither field has a
 * default.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class RelatedContentData(
    val entries: Array<RelatedContentModelHolder>?,
    val next: String?)
