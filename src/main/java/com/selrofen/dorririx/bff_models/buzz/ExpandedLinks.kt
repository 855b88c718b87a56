/*
 * Serializable link payload whose three fields each default to null when absent.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
class ExpandedLinks(
    val clickUrl: String? = null,
    val text: String? = null,
    val img: String? = null
)
