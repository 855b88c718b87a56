/*
 * Serializable redirect entry with optional image, text and click URL.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.Serializable

@Serializable
data class RedirectInfoModel(
    val image : String?,
    val text : String?,
    val clickUrl : String?
)
