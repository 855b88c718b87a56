/*
 * Serializable side navigation content with optional images and link arrays.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

/**
 * The generated equals and hashCode treat the two array fields by reference, not by content.
 */
@Serializable
data class SideNavData(
    val headerImg: String?,
    val footerImg: String?,
    val infoLinks: Array<InfoLinks>?,
    val expandedLinks: Array<ExpandedLinks>?
)
