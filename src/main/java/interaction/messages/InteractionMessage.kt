/*
 * Declares the fields shared by every interaction message type in this sealed hierarchy.
 */
package interaction.messages

import kotlinx.serialization.Serializable

/**
 * Encoding and decoding of all subclasses go through the named custom serializer instead of the
 * default polymorphic one.
 */
@Serializable(with = InteractionMessageSerializer::class)
sealed class InteractionMessage {
    abstract val id: String
    abstract val timeStamp: Long?
    abstract val frameTimeStamp: Long?
    abstract val type: String?
    abstract val createdByUserId: String?
    abstract val userAgent: String?

    // Not part of the serialized form.
    var label: String? = null
}
