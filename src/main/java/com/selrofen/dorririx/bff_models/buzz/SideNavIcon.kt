/*
 * Serializable IconData subtype carrying one optional image string.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * SerialName makes "sideNav" the name that identifies this subtype when IconData is serialized
 * polymorphically.
 */
@Serializable
@SerialName("sideNav")
data class SideNavIcon (
    val img: String?
) : IconData()
