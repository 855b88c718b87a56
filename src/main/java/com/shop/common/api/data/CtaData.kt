/*
 * Serializable call-to-action settings: label text, background, text and border colours, an icon
 * and a private url.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CtaData(
    var text: String? = null,
    var bgColor: String? = null,
    private var url: String? = null,
    var textColor: String? = null,
    var borderColor: String? = null,
    val icon: Media?,
)
