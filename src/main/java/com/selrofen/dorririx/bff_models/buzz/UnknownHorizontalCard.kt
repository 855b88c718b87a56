/*
 * Serializable HorizontalCard subtype carrying only a nullable iid, overriding the parent's
 * property.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class UnknownHorizontalCard(override val iid: String?) : HorizontalCard()
