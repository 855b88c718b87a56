/*
 * Serializable settings icon holding an image string and a click URL string.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name settings marks this subtype in polymorphic IconData data.
 */
@Serializable
@SerialName("settings")
data class SettingsIconData(
    val img: String?,
    val clickUrl: String?
) : IconData()
