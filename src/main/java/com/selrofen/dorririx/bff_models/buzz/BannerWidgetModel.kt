/*
 * Serializable banner widget with optional main and secondary text; either may be null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("banner")
data class BannerWidgetModel(
    val text: String?,
    val subText: String?
) : WidgetModel()
