/*
 * Serializable trend widget carrying a nullable ty string, a reassignable title and an optional
 * card.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("trendCard")
data class TrendWidgetModel(
    @SerialName("ty")
    val ty: String?,

    var title: String?,
    val card: TrendCard?
) : WidgetModel()
