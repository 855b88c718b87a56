/*
 * Serializable trending card that extends HorizontalCard, overriding its iid and carrying nullable
 * text, image, click URL, stream, creator and analytics data.
 */
package com.selrofen.dorririx.bff_models.buzz

import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionCreator
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * "trending" is this class's serial name, which serves as the type discriminator when
 * HorizontalCard values are serialized polymorphically.
 */
@Serializable
@SerialName(value = "trending")
data class TrendingHorizontalCard(
    val ty: String?,
    val id: String?,
    override val iid: String?,
    val title: String?,
    val subtitle: String?,
    val image: String?,
    val clickUrl: String?,
    val stream: VibeConsumptionStreamData?,
    val creator: VibeConsumptionCreator?,
    val analytics: AnalyticsModel?,
) : HorizontalCard()
