/*
 * Serializable response holding a version name and a build code, either of which may be null.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class ForceUpdateResponse(
    val versionName: String?,
    val buildCode: Int?
)
