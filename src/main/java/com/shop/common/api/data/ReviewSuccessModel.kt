/*
 * Plain data class of nullable fields; it lacks @Serializable, so no generated serializer exists.
 */
package com.shop.common.api.data

data class ReviewSuccessModel (
    val url: String?,
    val title: String?,
    val subTitle: String?,
    val cta: CtaData?
)
