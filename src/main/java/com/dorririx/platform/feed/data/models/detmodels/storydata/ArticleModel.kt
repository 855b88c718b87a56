/*
 * Describes a priced article with an optional image and button, deserialised by Gson and parcelled
 * field by field. The three price strings, eid and title go first, then each nested model behind a
 * 1/0 presence marker. createFromParcel reads them back in that exact order and hands nested data
 * to the ImageDetails and ButtonModel creators.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class ArticleModel(
    @SerializedName("price") val price: String?,
    @SerializedName("discountedPrice") val discountPrice: String?,
    @SerializedName("discountPercentage") val discountPercentage: String?,
    @SerializedName("eid") val eid: String,
    @SerializedName("title") val title: String,
    @SerializedName("img") val imageDetails: ImageDetails?,
    @SerializedName("btn") val buttonModel: ButtonModel?
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(price)
        parcel.writeString(discountPrice)
        parcel.writeString(discountPercentage)
        parcel.writeString(eid)
        parcel.writeString(title)
        // The leading 1 tells the reader to call the nested creator. A lone 0 means null, and
        // nothing more is consumed for that field.
        if (imageDetails != null) {
            parcel.writeInt(1)
            imageDetails.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (buttonModel != null) {
            parcel.writeInt(1)
            buttonModel.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ArticleModel> {
        override fun createFromParcel(parcel: Parcel): ArticleModel {
            // eid and title are non-null in the type, so their reads assert with !!. The reads
            // must stay in the order the writer used.
            return ArticleModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) ImageDetails.CREATOR.createFromParcel(parcel)
                else null,
                if (parcel.readInt() != 0) ButtonModel.CREATOR.createFromParcel(parcel)
                else null
            )
        }

        override fun newArray(size: Int): Array<ArticleModel?> {
            return arrayOfNulls(size)
        }
    }
}
