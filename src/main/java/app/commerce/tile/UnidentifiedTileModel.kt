/*
 * Serializable banner tile that keeps its payload as an untyped JsonElement, so any JSON under
 * data is held without further decoding.
 */
package app.commerce.tile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.dorririx.lib_commerce_api.data.UnidentifiedTileModel")
data class UnidentifiedTileModel(
    override val id: String?,
    @SerialName("ty") override val ty: String?,
    override val data: JsonElement?,
) : BannerTile() {
    // Optional fields, left out of equals, hashCode and toString.
    val type: Int = -1
    override val dataType: String = ""
    /**
     * Because this is a var outside the constructor, the pin flag can change after construction
     * without changing equality.
     */
    @SerialName("isPinned") override var isPinned: Boolean = false
}
