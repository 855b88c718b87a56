/*
 * Serializable profile widget holding optional user details, given the serial name profile.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("profile")
data class UserProfileWidgetModel(
    val user: UserProfileDetailsModel?
):ProfileWidgetModel()
