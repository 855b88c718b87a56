package app.commerce.tile

import kotlinx.serialization.Serializable

/**
* File:   TileCtaModel
* Use:    Data model for a tile's CTA
*
*/
@Serializable
data class TileCtaModel(
    val text: String?,
    val deeplink: String?
)
