/*
 * Serializable holder for a tile's optional sub-text and its strike flag, both nullable.
 */
package app.commerce.tile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_commerce_api.data.TileSubTextModel")
data class TileSubTextModel(val text: String?, val striked: Boolean?)
