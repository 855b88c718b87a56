/*
 * Serializable feed header widget data: text, colors, an opinion, a media carousel and an icon;
 * any field may be null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name feedHeader marks this subtype in polymorphic WidgetModel data; title is var, so
 * it can change after decoding.
 */
@Serializable
@SerialName("feedHeader")
data class FeedHeaderWidgetModel(
    val ty: String?,
    var title: String?,
    val hashtags: String?,
    val trendId: String?,
    val bgColor: String?,
    val opinion: OpinionData?,
    val carousel: Array<MediaData>?,
    val image: String?,
    val icon: IconData?
) : WidgetModel()
