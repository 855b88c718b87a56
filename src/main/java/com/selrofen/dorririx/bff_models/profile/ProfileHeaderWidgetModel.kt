/*
 * Profile header widget model with an optional title and an optional icon.
 */
package com.selrofen.dorririx.bff_models.profile

import com.selrofen.dorririx.bff_models.buzz.IconData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When ProfileWidgetModel is handled polymorphically, the serial name profileHeader is the
 * discriminator value that selects this subtype.
 */
@Serializable
@SerialName("profileHeader")
data class ProfileHeaderWidgetModel(val title: String?,
                                    val icon: IconData?) : ProfileWidgetModel()
