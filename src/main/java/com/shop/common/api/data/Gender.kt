/*
 * Serializable pair of media, one for her and one for him, with an optional title.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Both her and him are non-null, so decoding fails if either is null or absent.
 */
@Serializable
data class Gender(
    val her: Media,
    val him: Media,
    val title: String?
)
