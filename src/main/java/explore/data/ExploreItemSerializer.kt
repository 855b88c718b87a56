package explore.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

object ExploreItemSerializer : JsonContentPolymorphicSerializer<ExploreItem>(ExploreItem::class) {
    /**
     * Throws if the element is not a JSON object.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ExploreItem> {
        // The concrete type is chosen by the "ty" field, with quotes stripped from its JSON text
        val ty = element.jsonObject["ty"].toString().replace("\"","")
        // A missing "ty" becomes the text "null" and, like any unknown value, decodes as
        // LiveExploreDetUnidentified.
        return when(ty){
            "lst" -> LiveExploreDet.serializer()
            "rst" -> RecordedExploreDet.serializer()
            "cb_user" -> CbUserDet.serializer()
            else -> LiveExploreDetUnidentified.serializer()

        }
    }
}
