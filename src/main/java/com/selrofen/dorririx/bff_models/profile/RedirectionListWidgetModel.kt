/*
 * Profile widget variant tagged "redirectionList" for serialization, carrying an optional header
 * image and an array of redirect entries.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("redirectionList")
data class RedirectionListWidgetModel(
    val headerImg : String?,
    val entries : Array<RedirectInfoModel>?
) : ProfileWidgetModel()
