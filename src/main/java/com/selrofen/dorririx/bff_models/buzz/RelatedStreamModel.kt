/*
 * Serializable related-content variant with nullable text, image, colour, profile, CTA, stream,
 * analytics and display fields.
 */
package com.selrofen.dorririx.bff_models.buzz

import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("stream")
data class RelatedStreamModel(
    val ty : String?,
    override var title : String?,
    val subtitle : String?,
    val image : String?,
    val bgColor : String ?,
    val profile : Profile?,
    val cta: CTA?,
    val stream : VibeConsumptionStreamData?,
    val analytics : AnalyticsModel?,
    val disp : DisplayConfig?
) : RelatedContentModel()
