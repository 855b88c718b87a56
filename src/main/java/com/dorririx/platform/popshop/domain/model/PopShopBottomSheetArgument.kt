/*
 * Holds five nullable strings and one nullable boolean as a Parcelable, so they can be placed in
 * an Android Bundle.
 */
package com.dorririx.platform.popshop.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PopShopBottomSheetArgument (
        val url:String?,
        val streamId:String?,
        val channelId:String?,
        val variantId:String?,
        val variantQuantity:String?,
        val isBuyNow: Boolean?
) : Parcelable
