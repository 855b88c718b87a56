/*
 * Builds a context widget post, a WidgetPostData subtype, from a list of texts.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When encoded as WidgetPostData, "cw" names this subtype in the class discriminator field.
 */
@Serializable
@SerialName("cw") //context widget
class ContextWidgetPost(
    val data: ContextWidgetPostData,
) : WidgetPostData() {
    class ContextWidgetPostBuilder(private val texts: List<String>) {
        fun build() = ContextWidgetPost(
            data = ContextWidgetPostData.ContextWidgetPostDataBuilder(texts).build()
        )
    }
}
