/*
 * Describes a user's profile for serialization, and every property is nullable.
 */
package com.selrofen.dorririx.bff_models.profile

import com.selrofen.dorririx.bff_models.buzz.CTA
import com.selrofen.dorririx.bff_models.buzz.MediaData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserProfileDetailsModel(
    val id: String?,
    val username: String?,
    val name: String?,
    val about: String?,
    val tick: Boolean?,
    val img: MediaData?,
    @SerialName("editProfile") val editProfileCta: CTA?,
    @SerialName("shareProfile") val shareProfileCta: CTA?,
    @SerialName("loginNow") val loginNowCta: CTA?,
    @SerialName("yourLink") val yourLinkCta: CTA?,
)
