/*
 * MetaData variant carrying a single non-null text value, serializable through
 * kotlinx.serialization.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class SimpleMetaData(
    val text: String,
) : MetaData()
