/*
 * Serializable navigation section; its title and NavItemModel list may both be null.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class NavSectionModel (
    override val type: String?,
    val title: String?,
    val data: List<NavItemModel>?, // list of NavItemModel
): DisplayValue()
