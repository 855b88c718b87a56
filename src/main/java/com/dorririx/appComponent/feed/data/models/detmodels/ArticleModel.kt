/*
 * Describes an article with price strings, an eid, a title and an optional image and button, read
 * from JSON and passed as a Parcelable. writeToParcel writes the five strings first. Then, for
 * imageDetails and for buttonModel in turn, it writes an int flag (0 for null, 1 for present)
 * followed by that nested object's own parcel data. CREATOR reads in exactly that sequence and
 * hands the nested data to ImageDetails.CREATOR and ButtonModel.CREATOR. equals and hashCode cover
 * all seven fields and rely on the nested objects' own equality.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

class ArticleModel(@SerializedName("price") val price: String?,
                   @SerializedName("discountedPrice") val discountPrice:String?,
                   @SerializedName("discountPercentage") val discountPercentage:String?,
                   @SerializedName("eid") val eid: String,
                   @SerializedName("title") val title: String, @SerializedName("img") val imageDetails: ImageDetails?,
                   @SerializedName("btn") val buttonModel: ButtonModel?) : BaseModel(){

    companion object CREATOR : Parcelable.Creator<ArticleModel> {
        override fun createFromParcel(parcel: Parcel): ArticleModel {
            // eid and title are non-null constructor parameters, so their strings are asserted
            // with !!, and a null in either position throws. Each flag is read just before the
            // nested object it guards, which is why the reads sit inline in argument order.
            return ArticleModel(parcel.readString(),parcel.readString(),parcel.readString(), parcel.readString()!!, parcel.readString()!!,
                    if(parcel.readInt() != 0) ImageDetails.CREATOR.createFromParcel(parcel) else null,
                    if(parcel.readInt() != 0) ButtonModel.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<ArticleModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleModel) return false

        if (price != other.price) return false
        if (discountPrice != other.discountPrice) return false
        if (discountPercentage != other.discountPercentage) return false
        if (eid != other.eid) return false
        if (title != other.title) return false
        if (imageDetails != other.imageDetails) return false
        if (buttonModel != other.buttonModel) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null optional field adds 0 before the next multiply by 31, while eid and title are
        // hashed directly because they cannot be null.
        var result = price?.hashCode() ?: 0
        result = 31 * result + (discountPrice?.hashCode() ?: 0)
        result = 31 * result + (discountPercentage?.hashCode() ?: 0)
        result = 31 * result + eid.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (imageDetails?.hashCode() ?: 0)
        result = 31 * result + (buttonModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ArticleModel(price=$price, discountPrice=$discountPrice, discountPercentage=$discountPercentage, eid=$eid, title=$title, imageDetails=$imageDetails, buttonModel=$buttonModel)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(price)
        out.writeString(discountPrice)
        out.writeString(discountPercentage)
        out.writeString(eid)
        out.writeString(title)
        // The flag is what lets the reader tell an absent image from a present one, and dropping
        // it would shift every later read.
        if(imageDetails == null) out.writeInt(0)
        else {
            out.writeInt(1)
            imageDetails.writeToParcel(out,flags)
        }
        if(buttonModel == null) out.writeInt(0)
        else {
            out.writeInt(1)
            buttonModel.writeToParcel(out,flags)
        }
    }
}
