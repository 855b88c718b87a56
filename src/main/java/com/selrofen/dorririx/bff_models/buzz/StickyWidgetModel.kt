/*
 * Models a sticky widget as one WidgetModel subtype, bundling optional profile, share, reaction,
 * call-to-action, ad, stream, interaction and analytics data.
 */
package com.selrofen.dorririx.bff_models.buzz

import interaction.messages.StickyInteractionMessage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "sticky" serial name identifies this subtype when WidgetModel is serialized polymorphically;
 * every property is private and nullable, and only title is mutable.
 */
@Serializable
@SerialName("sticky")
data class StickyWidgetModel(
    private val ty: String?,
    private var title: String?,
    private val suggLabel: String?,
    private val vc: String?,
    private val profile: Profile?,
    private val share: Share?,
    private val rxn: ReactionMeta?,
    private val cta: CTA?,
    private val labelCta: CTA?,
    private val ad: SponsoredAd?,
    private val stream: StreamDataInfo?,
    private val sticky: StickyInteractionMessage?,
    private val analytics: AnalyticsModel?,
) : WidgetModel()
