/*
 * Declares the ad widget, a WidgetModel subtype decoded under the serial name "ad".
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ad")
data class AdWidgetModel(
    val ty: String?,
    var title: String?,
) : WidgetModel()
