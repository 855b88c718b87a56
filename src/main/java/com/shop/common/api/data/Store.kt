/*
 * Serializable store identity made of a numeric id, a name and a handle, each nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class Store(
    val storeId: Long?,
    val storeName: String?,
    val storeHandle: String?
)
