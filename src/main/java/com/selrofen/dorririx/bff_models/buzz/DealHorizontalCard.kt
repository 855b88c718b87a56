/*
 * Serializable deal card that plugs into HorizontalCard, carrying all-nullable fields, and
 * overrides the iid that HorizontalCard declares.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kotlinx.serialization records this type under "deal" instead of its class name, for example as
 * the discriminator in polymorphic data.
 */
@Serializable
@SerialName("deal")
data class DealHorizontalCard(
    val ty: String?,
    val id: String?,
    override val iid: String?,
    val title: String?,
    val subtitle: String?,
    val clickUrl: String?,
    val media: MediaData?,
    val price: Price?,
    val notifMedia: MediaData?
) : HorizontalCard()
