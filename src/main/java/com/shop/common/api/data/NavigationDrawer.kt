/*
 * Serializable drawer model whose items hold DisplayValue subtypes; the five FooterLink fields are
 * non-null without defaults, so decoding fails if any is absent.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class NavigationDrawer(
    val loginCta: Cta?,
    val gender: Gender?,
    val items: List<DisplayValue>?,
    val footerBanner: Media?,
    val shippingPolicy: FooterLink,
    val returnPolicy: FooterLink,
    val privacyPolicy: FooterLink,
    val termsOfService: FooterLink,
    val contactUs: FooterLink
)
