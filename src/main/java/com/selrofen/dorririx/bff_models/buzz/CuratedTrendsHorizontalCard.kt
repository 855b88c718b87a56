/*
 * Serializable HorizontalCard subtype named "curatedTrends" for kotlinx serialization, holding
 * nullable text, link and media fields; iid overrides the parent's property.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("curatedTrends")
data class CuratedTrendsHorizontalCard(
    val ty: String?,
    val id: String?,
    override val iid: String?,
    val title: String?,
    val subtitle: String?,
    val clickUrl: String?,
    val media: MediaData?,
    val notifMedia: MediaData?
): HorizontalCard()
