/*
 * Carries the stream, creator, channel, user, event source and product of a commerce product tile
 * as a Parcelable. writeToParcel writes the seven strings in constructor order, and
 * createFromParcel reads them back in that same order. productId and productName are vars and may
 * change after creation.
 */
package com.dorririx.platform.live.commerceTiles.domain.dataModels

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.dorririx.common.gson.BaseModel

@Keep
data class ProductTileDetailModel(
    val streamId: String?,
    val creatorId: String?,
    val channelId: String?,
    val userId: String?,
    val eventSource: String,
    var productId: String?,
    var productName: String?
) : BaseModel() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(streamId)
        out.writeString(creatorId)
        out.writeString(channelId)
        out.writeString(userId)
        out.writeString(eventSource)
        out.writeString(productId)
        out.writeString(productName)
    }

    companion object CREATOR : Parcelable.Creator<ProductTileDetailModel> {
        override fun createFromParcel(parcel: Parcel): ProductTileDetailModel {
            return ProductTileDetailModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProductTileDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
