/*
 * Serializable response that pairs nullable suggestion data with a nullable gsc string.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
data class ContextWidgetSuggestionResponse(
    val data: ContextWidgetSuggestionData?,
    val gsc: String?,
)
