/*
 * Serializable stickies payload with a nullable array of sticky interaction messages, a message
 * and a next value; the array is compared by reference in equality.
 */
package com.selrofen.dorririx.bff_models.buzz

import interaction.messages.StickyInteractionMessage
import kotlinx.serialization.Serializable

@Serializable
data class YourStickiesData(
    val stickies: Array<StickyInteractionMessage>?,
    val message: String?,
    val next: String?
)
