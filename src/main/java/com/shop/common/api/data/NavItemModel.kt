/*
 * Serializable navigation entry pairing the inherited type string with required NavItem data.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class NavItemModel (
    override val type: String?,
    val data: NavItem
): DisplayValue()
