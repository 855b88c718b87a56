/*
 * Pairs a label with an amount kept as text; all four fields are nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class LabelAmount(
    val name: String?,
    val label: String?,
    val amount: String?,
    val type: String?
)
