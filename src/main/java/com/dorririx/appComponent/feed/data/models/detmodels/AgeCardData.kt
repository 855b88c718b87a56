/*
 * A concrete subclass of the sealed AgeGenderCardData, holding five optional strings and optional
 * page data. writeToParcel writes the five strings in field order, then a presence flag and, when
 * data is present, the nested AgeGenderPageData. The creator reads them back in that exact order
 * and uses AgeGenderPageData's companion creator for the nested part.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AgeCardData(
    @SerializedName("ty") override val ty: String?,
    @SerializedName("emoji") override val emoji: String?,
    @SerializedName("title") override val title: String?,
    @SerializedName("subTitle") override val subTitle: String?,
    @SerializedName("desc") override val desc: String?,
    @SerializedName("data") override val data: AgeGenderPageData?
) : AgeGenderCardData() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ty)
        dest.writeString(emoji)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(desc)
        // When data is null, only the 0 flag is written. The reader must therefore check the flag
        // before asking AgeGenderPageData to read anything, or it would read past what was
        // written.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    class AgeCardDataCreator : Parcelable.Creator<AgeCardData> {

        override fun createFromParcel(parcel: Parcel): AgeCardData {
            return AgeCardData(
                ty = parcel.readString(),
                emoji = parcel.readString(),
                title = parcel.readString(),
                subTitle = parcel.readString(),
                desc = parcel.readString(),
                data = parcel.run {
                    // A 0 flag yields null and reads nothing more from the parcel.
                    if (readInt() == 0) null else {
                        AgeGenderPageData.createFromParcel(parcel)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<AgeCardData?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<AgeCardData> {
        override fun createFromParcel(parcel: Parcel): AgeCardData {
            return AgeCardDataCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<AgeCardData?> {
            return AgeCardDataCreator().newArray(size)
        }
    }

}
