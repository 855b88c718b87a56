/*
 * Models a horizontal card decoded under the "shoppable" type name, nesting a polymorphic
 * MediaData, such as a GifData, plus analytics; every field is nullable, so readers must handle
 * null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("shoppable")
data class ShoppableHorizontalCard(
        private val ty: String?,
        private val id: String?,
        override val iid: String?,
        val title: String?,
        val subtitle: String?,
        val image: String?,
        val clickUrl: String?,
        val media: MediaData?,
        val analytics: AnalyticsModel?
): HorizontalCard()
