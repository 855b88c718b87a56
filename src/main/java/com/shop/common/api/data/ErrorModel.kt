package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Internal, so this error body shape stays inside this module; status may be null.
 */
@Serializable
internal data class ErrorModel(
    val status: String?,
)
