/*
 * A serializable checkout view of display sections plus a nullable review flag.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CheckOutModel(val sections: List<DisplayValue>?, val isReviewRequired: Boolean?)
