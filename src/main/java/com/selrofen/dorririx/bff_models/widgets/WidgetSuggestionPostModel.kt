/*
 * Serializable request body carrying one nullable context card; its Builder takes a non-null
 * value, so models built through it always have contextCard set.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
data class WidgetSuggestionPostModel(
    val contextCard: String?
) {
    class Builder(
        private val contextCard: String
    ) {

        fun build() : WidgetSuggestionPostModel {
            return WidgetSuggestionPostModel(
                contextCard = contextCard
            )
        }
    }

    companion object {
    }
}
