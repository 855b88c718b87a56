/*
 * Serializable payload carrying a context widget's texts.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
data class ContextWidgetPostData(
    val texts: List<String>? = null,
) {
    /**
     * Takes a non-null list, so built instances never leave texts null.
     */
    class ContextWidgetPostDataBuilder(private val texts: List<String>) {
        fun build() = ContextWidgetPostData(texts)
    }
}
