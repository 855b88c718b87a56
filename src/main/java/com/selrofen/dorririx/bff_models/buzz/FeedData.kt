/*
 * Serializable feed page with an optional header, widget entries, extras and a next string, all
 * nullable.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class FeedData(
    val entries : Array<WidgetModelHolder>?,
    val header : WidgetModelHolder?,
    val extras : FeedResponseExtras?,
    val next : String?
)
