/*
 * Serializable MetaData subtype holding beforeText and afterText around a nullable endsAt value.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class TimerMetaData(
    val beforeText: String?,
    val afterText: String?,
    val endsAt: Long?,
):MetaData()
