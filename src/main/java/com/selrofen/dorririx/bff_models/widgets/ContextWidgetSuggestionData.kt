/*
 * Holds context card strings; having no default, contextCards must appear in decoded input, even
 * as null.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
data class ContextWidgetSuggestionData(
    val contextCards: List<String>?,
)
