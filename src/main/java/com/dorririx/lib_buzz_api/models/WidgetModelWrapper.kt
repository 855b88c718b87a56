/*
 * Serializable holder that pairs a widget model with its two identifiers, an optional header and
 * an optional layout type.
 */
package com.dorririx.lib_buzz_api.models

import androidx.annotation.Keep
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.WidgetModel
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WidgetModelWrapper(
    val widgetId: String,
    val widgetIid: String,
    val header: String?,
    val layout: LayoutType?,
    val widgetModel: WidgetModel,
)
