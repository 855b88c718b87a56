/*
 * Nullable widget fields for kotlinx serialization; title and subtitle stay mutable after
 * decoding.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name titleHeader identifies this subclass when it is encoded or decoded
 * polymorphically.
 */
@SerialName("titleHeader")
@Serializable
data class TitleHeaderWidgetModel(
    @SerialName("ty") val ty: String?,
    var title: String?,
    var subtitle: String?,
    val image: String?,
    val icon: IconData?,
    val sideNavIcon: SideNavIcon?,
    val sideNav: SideNavData?
): WidgetModel()
