/*
 * Holds home sections, an onboarding flag and a pagination key; each key is required, though its
 * value may be null.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class HomeModel(
    val showOnBoardingToUser: Boolean?,
    val sections: List<DisplayValue>?,
    val paginationKey: Int?
)
