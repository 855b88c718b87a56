/*
 * Serializable widget entry bundling id, layout, header and `WidgetModel` data; its nullable `iid`
 * satisfies `HasIid`.
 */
package com.selrofen.dorririx.bff_models.buzz

import analytics.HasIid
import kotlinx.serialization.Serializable

@Serializable
data class WidgetModelHolder(
    val id: String?,
    override val iid: String?,
    val layout: LayoutType?,
    val header: String?,
    val data: WidgetModel?
) : HasIid
