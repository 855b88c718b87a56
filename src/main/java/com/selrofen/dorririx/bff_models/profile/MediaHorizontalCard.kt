/*
 * Profile horizontal card that carries one media item with its title and click URL.
 */
package com.selrofen.dorririx.bff_models.profile

import com.selrofen.dorririx.bff_models.buzz.MediaData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx uses the serial name "mediaHorizontalCard" as the type value that selects this subclass
 * in polymorphic decoding.
 */
@Serializable
@SerialName("mediaHorizontalCard")
data class MediaHorizontalCard(
    val id: String?,
    override val iid: String?,
    val title: String?,
    val clickUrl: String?,
    val media: MediaData?,
) : ProfileHorizontalCard()
