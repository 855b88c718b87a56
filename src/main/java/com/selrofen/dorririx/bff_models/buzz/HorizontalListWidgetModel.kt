/*
 * Serializable horizontal card list widget holding a type, title, next value, card entries and
 * call-to-action, each nullable.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When WidgetModel is encoded or decoded polymorphically, "horizontalCards" is the type name for
 * this class; entries is an Array, so data-class equality compares it by reference.
 */
@Serializable
@SerialName("horizontalCards")
data class HorizontalListWidgetModel(
    @SerialName("ty")
    val ty: String?,
    @SerialName("title")
    var title: String?,
    @SerialName("next")
    val next: String?,
    @SerialName("entries")
    val entries: Array<HorizontalCard>?,
    @SerialName("cta")
    val cta: CTA?,
) : WidgetModel()
