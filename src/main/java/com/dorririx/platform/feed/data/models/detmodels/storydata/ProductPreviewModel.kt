/*
 * Holds an optional ArticleModel and three optional millisecond values: an initial delay, a button
 * duration and a card duration. It has no SerializedName keys. Each field goes into the Parcel
 * behind an int presence flag, and createFromParcel reads them back in the same order.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.base.data.models.BaseModel

data class ProductPreviewModel(
    val articleModel: ArticleModel?,
    val initialDelayInMillis: Long?,
    val btnDurationInMillis: Long?,
    val cardDurationInMillis: Long?
) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(articleModel != null)
        {
            parcel.writeInt(1)
            // The article's fields are written inline after flag 1, so ArticleModel.CREATOR must
            // read exactly those fields before the delay flag that follows.
            articleModel.writeToParcel(parcel, 0)
        }
        else
        {
            parcel.writeInt(0)
        }
        if(initialDelayInMillis != null)
        {
            parcel.writeInt(1)
            // The presence flag is an int while the value is a Long, so the reader calls readInt
            // for the flag and then readLong.
            parcel.writeLong(initialDelayInMillis)
        }
        else
        {
            parcel.writeInt(0)
        }
        if(btnDurationInMillis != null)
        {
            parcel.writeInt(1)
            parcel.writeLong(btnDurationInMillis)
        }
        else
        {
            parcel.writeInt(0)
        }
        if(cardDurationInMillis != null)
        {
            parcel.writeInt(1)
            parcel.writeLong(cardDurationInMillis)
        }
        else
        {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductPreviewModel> {
        override fun createFromParcel(parcel: Parcel): ProductPreviewModel {
            // Order must match writeToParcel: article, initial delay, button duration, card
            // duration. A zero flag yields null for that field.
            return ProductPreviewModel(
                if(parcel.readInt() != 0)
                    ArticleModel.CREATOR.createFromParcel(parcel)
                else
                    null,

                if(parcel.readInt() != 0)
                    parcel.readLong()
                else
                    null,

                if(parcel.readInt() != 0)
                    parcel.readLong()
                else
                    null,

                if(parcel.readInt() != 0)
                    parcel.readLong()
                else
                    null,
               )
        }

        override fun newArray(size: Int): Array<ProductPreviewModel?> {
            return arrayOfNulls(size)
        }
    }

}
