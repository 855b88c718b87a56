/*
 * Serializable profile feed payload: an optional header holder, an optional array of entry holders
 * and an optional next string.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.Serializable

@Serializable
data class ProfileFeedData(val entries: Array<ProfileWidgetModelHolder>?,
                           val header: ProfileWidgetModelHolder?,
                           val next: String?)
