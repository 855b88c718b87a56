/*
 * Groups an optional ArticleModel with three optional millisecond timings and parcels them by
 * hand. Each field is written as a 0 or 1 presence flag, followed by its value only when the flag
 * is 1. The Parcel constructor reads the four fields in the same order, so a new field must take
 * the same position in both.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class ProductPreviewModel(
        private val articleModel: ArticleModel?,
        private val initialDelayInMillis: Long?,
        private val btnDurationInMillis: Long?,
        private val cardDurationInMillis: Long?) : BaseModel(), Parcelable {

    /**
     * For example, with the article absent, a delay of 500 and the other two timings absent,
     * writeToParcel writes 0, 1, 500, 0, 0, and a long is read only for the delay.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null
            else ArticleModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null
            else parcel.readLong(),
            if (parcel.readInt() == 0) null
            else parcel.readLong(),
            if (parcel.readInt() == 0) null
            else parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        articleModel.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                // ArticleModel writes its own fields right after the flag, and
                // ArticleModel.CREATOR reads them back from that same position.
                this.writeToParcel(parcel, flags)
            }
        }
        initialDelayInMillis.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeLong(this)
            }
        }
        btnDurationInMillis.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeLong(this)
            }
        }
        cardDurationInMillis.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeLong(this)

            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductPreviewModel> {
        override fun createFromParcel(parcel: Parcel): ProductPreviewModel {
            return ProductPreviewModel(parcel)
        }

        override fun newArray(size: Int): Array<ProductPreviewModel?> {
            return arrayOfNulls(size)
        }
    }
}
