package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * The error body of a failed call; status may be null.
 */
@Serializable
data class ErrorModel(
    val status: String?,
)
