/*
 * Serializable footer call to action; showToUser defaults to true when absent from the input.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class FooterLink(
    val showToUser: Boolean = true,
    val cta: Cta
)
