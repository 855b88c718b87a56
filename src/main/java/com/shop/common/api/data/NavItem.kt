/*
 * A serializable navigation entry that pairs a required cta with an optional icon.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class NavItem(val cta: Cta, val icon: Media?)
