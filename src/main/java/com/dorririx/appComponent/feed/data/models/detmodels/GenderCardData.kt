/*
 * Describes a gender card with a type, emoji, title, subtitle and description, plus optional
 * AgeGenderPageData. These fields override properties of AgeGenderCardData and are read from JSON.
 * The card is parcelled as five strings, then a 0/1 flag, and, when the flag is 1, the page data
 * written by its own writeToParcel. CREATOR reads in that order and hands the rest to
 * AgeGenderPageData.CREATOR. The mutable pendingState sits outside this round trip and outside
 * equals and hashCode.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GenderCardData(@SerializedName("ty") override val ty: String?,
                     @SerializedName("emoji") override val emoji: String?,
                     @SerializedName("title") override val title: String?,
                     @SerializedName("subTitle") override val subTitle:String?,
                     @SerializedName("desc") override val desc: String?,
                     @SerializedName("data") override val data: AgeGenderPageData?) : AgeGenderCardData(){

    companion object CREATOR : Parcelable.Creator<GenderCardData>  {
        override fun createFromParcel(parcel: Parcel): GenderCardData {
            // The five strings map to ty, emoji, title, subTitle and desc in that order, and the
            // flag read last decides whether page data follows.
            return GenderCardData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString()
                    ,if(parcel.readInt() != 0) AgeGenderPageData.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<GenderCardData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This value is not written to the parcel, so an instance rebuilt by CREATOR starts with null
     * here, and two cards that differ only in this value are equal.
     */
    var pendingState:String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenderCardData) return false

        if (ty != other.ty) return false
        if (emoji != other.emoji) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (desc != other.desc) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0
        result = 31 * result + (emoji?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GenderCardData(ty=$ty, emoji=$emoji, title=$title, subTitle=$subTitle, desc=$desc, data=$data)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(ty)
        out.writeString(emoji)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(desc)
        // Example: a null data writes a single 0 after desc, while a present one writes 1 and then
        // the page data.
        if(data == null) out.writeInt(0)
        else{
            out.writeInt(1)
            data.writeToParcel(out,flags)
        }
    }
}
