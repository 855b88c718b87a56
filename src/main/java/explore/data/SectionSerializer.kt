/*
 * Chooses a concrete ExploreSection deserializer for each JSON object by reading its ty value,
 * then lets that deserializer decode the whole object.
 */
package explore.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

object SectionSerializer : JsonContentPolymorphicSerializer<ExploreSection>(ExploreSection::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ExploreSection> =
        when (element.jsonObject["ty"].toString().replace("\"", "")) {
            "explore_live" -> ExploreSectionData.serializer()
            "spotlight" -> SpotlightSectionData.serializer()
            else -> ExploreUnidentifiedSection.serializer()
        }
}
