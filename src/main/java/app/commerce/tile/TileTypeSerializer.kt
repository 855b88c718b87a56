/*
 * Chooses the BannerTile deserializer for each JSON tile from its "ty" field, so TileListModel's
 * tiles list can decode mixed tile kinds.
 */
package app.commerce.tile

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
* File:   TileTypeSerializer
* Use:    Picks the BannerTile deserializer from the "ty" field of the tile
*
*/
internal object TileTypeSerializer : JsonContentPolymorphicSerializer<BannerTile>(BannerTile::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<BannerTile> {
        // toString() keeps a JSON string's quotes, so they are stripped to leave banner_tile; a
        // missing "ty" yields "null" and falls to UnidentifiedTileModel.
        val type = element.jsonObject["ty"].toString().replace("\"", "")
        return when (type) {
            "banner_tile" -> BannerTileModel.serializer()
            "recom_tile" -> RecommendationTileModel.serializer()
            else -> UnidentifiedTileModel.serializer()
        }
    }
}
