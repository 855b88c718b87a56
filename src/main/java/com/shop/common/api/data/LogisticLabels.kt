/*
 * Serializable label where title may be null but media must be a non-null Media.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class LogisticLabels(
    val title: String?,
    val media: Media
)
