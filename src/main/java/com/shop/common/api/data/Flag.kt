/*
 * Serializable flag with a numeric icon id, a name and an icon URL, each nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class Flag(
    val iconId: Long?,
    val name: String?,
    val iconUrl: String?
)
