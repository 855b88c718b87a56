/*
 * Serializable request body that groups a nullable channel id, stream id and widget list; the
 * Builder only forwards its three constructor values into the model.
 */
package com.selrofen.dorririx.bff_models.widgets

import kotlinx.serialization.Serializable

@Serializable
data class WidgetsPostModel(
    val channelId : String?,
    val streamId : String?,
    val widgets : List<WidgetPostData>?
) {
    class Builder(
        private val channelId: String?,
        private val streamId: String?,
        private val widgets: List<WidgetPostData>?
    ) {

        /**
         * Nulls pass through unchanged, so a Builder given no widgets yields widgets = null rather
         * than an empty list.
         */
        fun build() : WidgetsPostModel {
            return WidgetsPostModel(
                channelId = channelId, streamId = streamId, widgets = widgets
            )
        }
    }

    companion object {
    }
}
