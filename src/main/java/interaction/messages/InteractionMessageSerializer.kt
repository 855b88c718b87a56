/*
 * Picks which concrete InteractionMessage class decodes a JSON object by reading its raw "ty" and
 * "mdTy" fields before full decoding. Any unrecognised "ty" falls back to
 * UnknownInteractionMessage.
 */
package interaction.messages

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal class InteractionMessageSerializer : JsonContentPolymorphicSerializer<InteractionMessage>(InteractionMessage::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<InteractionMessage> {
        // A missing key stringifies as "null", and a JSON string keeps its quotes, so the quotes
        // are stripped: "ty":"cw" yields cw.
        val type = element.jsonObject["ty"].toString().replace("\"", "")
        val type2 = element.jsonObject["mdTy"].toString().replace("\"", "")
        // An "nm" in either field wins over the "ty" dispatch below, so {"ty":"cw","mdTy":"nm"}
        // decodes as StickyInteractionMessage.
        return if (type == "nm" || type2 == "nm") StickyInteractionMessage.serializer()
        else
            return when (type) {
                "cw" -> ContextInteractionMessage.serializer()
                "dc" -> DeleteInteractionMessage.serializer()
                "lc" -> ViewCountInteractionMessage.serializer()
                "rxn" -> ReactionInteractionMessage.serializer()
                "sw" -> ScoreBoardInteractionMessage.serializer()
                "tw" -> TimerInteractionMessage.serializer()
                else -> UnknownInteractionMessage.serializer()
            }
    }
}
