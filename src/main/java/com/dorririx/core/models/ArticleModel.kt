/*
 * Holds one article's price fields, id, title and optional image and button, filled from JSON by
 * the Gson names and passed between components as a Parcelable. writeToParcel and
 * ArticleModelCreator form a pair: the reader consumes values in exactly the order the writer
 * emits them, with a 0/1 marker before each optional nested model.
 */
package com.dorririx.core.models

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class ArticleModel(@SerializedName("price") val price: String?, @SerializedName("discountedPrice") val discountPrice: String?,
                   @SerializedName("discountPercentage") val discountPercentage: String?, @SerializedName("eid") val eid: String,
                   @SerializedName("title") val title: String, @SerializedName("img") val imageDetails: com.dorririx.core.models.ImageDetails?,
                   @SerializedName("btn") val buttonModel: com.dorririx.core.models.ButtonModel?): BaseModel() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel:Parcel, flag: Int) {
        parcel.apply{
            writeString(price)
            writeString(discountPrice)
            writeString(discountPercentage)
            writeString(eid)
            writeString(title)
            // The marker tells the reader whether a nested model follows; for a null image only 0
            // is written, and the next int is the button's marker.
            if(imageDetails == null) this.writeInt(0)
            else {
                this.writeInt(1)
                imageDetails.writeToParcel(parcel, flag)
            }
            if(buttonModel==null) this.writeInt(0)
            else {
                this.writeInt(1)
                buttonModel.writeToParcel(parcel, flag)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleModel> = ArticleModelCreator()
    }
    class ArticleModelCreator : Parcelable.Creator<ArticleModel> {
        override fun createFromParcel(parcel: Parcel): ArticleModel {
            // Reads must mirror writeToParcel's order; eid and title are asserted non-null, so a
            // parcel with null in either position throws here.
            return ArticleModel(
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString()!!, parcel.readString()!!,
                    if(parcel.readInt() == 0) null else ImageDetails.CREATOR.createFromParcel(parcel) ,
                    if(parcel.readInt() == 0) null else ButtonModel.CREATOR.createFromParcel(parcel)
            )
        }
        override fun newArray(size: Int): Array<ArticleModel?> {
            return arrayOfNulls(size)
        }
    }
}
