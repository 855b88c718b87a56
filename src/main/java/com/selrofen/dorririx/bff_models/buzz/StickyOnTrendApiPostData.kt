/*
 * Serializable payload pairing a nullable trend id with a nullable sticky interaction message.
 */
package com.selrofen.dorririx.bff_models.buzz

import interaction.messages.StickyInteractionMessage
import kotlinx.serialization.Serializable

@Serializable
data class StickyOnTrendApiPostData(
    private val trendId: String?,
    private val sticky: StickyInteractionMessage?
)
