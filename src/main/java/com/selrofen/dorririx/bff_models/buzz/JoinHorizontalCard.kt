/*
 * Serializable card under the "join" type name, holding display text, image, click URL, stream,
 * creator and analytics data; it fills in the iid declared by HorizontalCard. Every property is
 * nullable, so JSON nulls decode without error.
 */
package com.selrofen.dorririx.bff_models.buzz

import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionCreator
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "join" serial name, not the class name, identifies this card in serialized data.
 */
@Serializable
@SerialName("join")
data class JoinHorizontalCard(
    val ty: String?,
    val id: String?,
    override val iid: String?,
    val title: String?,
    val subtitle: String?,
    val image: String?,
    val clickUrl: String?,
    val stream: VibeConsumptionStreamData?,
    val creator: VibeConsumptionCreator?,
    val analytics: AnalyticsModel?
): HorizontalCard() {

}
