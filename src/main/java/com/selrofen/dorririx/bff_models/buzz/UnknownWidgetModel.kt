/*
 * Serializable WidgetModel subtype that carries only a required, non-null type string.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class UnknownWidgetModel(
    val type: String
) : WidgetModel()
