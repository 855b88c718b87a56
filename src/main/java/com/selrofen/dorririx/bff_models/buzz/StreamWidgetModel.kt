/*
 * Describes one stream widget, a WidgetModel subtype that pairs stream content with profile,
 * engagement, ad, analytics and commerce details.
 */
package com.selrofen.dorririx.bff_models.buzz

import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import interaction.messages.StickyInteractionMessage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so each key must appear in the payload, even as null, unless the Json
 * setup allows omitting it.
 */
@Serializable
@SerialName("stream")
data class StreamWidgetModel(
    val ty: String?,
    var title: String?,
    val suggLabel: String?,
    val vc: String?,
    val profile: Profile?,
    val share : Share?,
    val rxn : ReactionMeta?,
    val cta : CTA?,
    val labelCta : CTA?,
    val ad: SponsoredAd?,
    val stream: VibeConsumptionStreamData?,
    val stickies: Array<StickyInteractionMessage>?,
    val analytics: AnalyticsModel?,
    val commerce: CommerceDataModel?,
    val commWorthy : Boolean?,
) : WidgetModel()
