/*
 * Serializable sealed base for horizontal profile cards, which also implement HasIid.
 */
package com.selrofen.dorririx.bff_models.profile

import analytics.HasIid
import kotlinx.serialization.Serializable

@Serializable
sealed class ProfileHorizontalCard : HasIid
