/*
 * Profile widget model for a horizontal list of ProfileHorizontalCard entries, with an optional
 * title, row size, next string and CTA.
 */
package com.selrofen.dorririx.bff_models.profile

import com.selrofen.dorririx.bff_models.buzz.CTA
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name profileHorizontalCards is the discriminator value that selects this subtype in
 * polymorphic decoding.
 */
@Serializable
@SerialName("profileHorizontalCards")
data class ProfileHorizontalListWidgetModel(val title: String?, val rowSize: Long?, val next: String?, val entries: Array<ProfileHorizontalCard>?, val cta: CTA?): ProfileWidgetModel()
