/*
 * Serializable holder for one page's title, description, social-card and keyword tags, where every
 * field accepts null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

/**
 * iabCategory is the only list field, and it holds integer codes rather than text.
 */
@Serializable
data class MetaTags(
    val title: String?,
    val description: String?,
    val ogTitle: String?,
    val ogDescription: String?,
    val ogImage: String?,
    val ogSite: String?,
    val twitterTitle: String?,
    val twitterDescription: String?,
    val twitterImage: String?,
    val twitterSite: String?,
    val keywords: String?,
    val canonical: String?,
    val iabCategory: List<Int>?
)
