/*
 * Serializable article widget extending WidgetModel, tagged "article" as its serial name, carrying
 * text, profile, share, reaction, call-to-action, ad, analytics and media parts.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable without a default, so decoding needs each key present unless the Json
 * setup allows missing nulls; only title is mutable after decoding.
 */
@Serializable
@SerialName("article")
data class ArticleWidgetModel(
    val ty: String?,
    var title: String?,
    val suggLabel: String?,
    val vc: String?,
    val profile: Profile?,
    val share: Share?,
    val rxn: ReactionMeta?,
    val cta: CTA?,
    val labelCta: CTA?,
    val ad: SponsoredAd?,
    val analytics: AnalyticsModel?,
    val media: MediaData?,
    val shortDescription: String?
) : WidgetModel()
