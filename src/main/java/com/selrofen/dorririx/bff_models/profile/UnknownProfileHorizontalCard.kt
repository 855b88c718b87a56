/*
 * Serializable horizontal card variant that holds only a nullable iid.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.Serializable

@Serializable
data class UnknownProfileHorizontalCard(
    override val iid: String?
) : ProfileHorizontalCard()
