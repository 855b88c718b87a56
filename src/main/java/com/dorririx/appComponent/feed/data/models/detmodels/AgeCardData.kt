package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import wd.c_2

data class AgeCardData(
    @c_2("ty") override val ty: String?,
    @c_2("emoji") override val emoji: String?,
    @c_2("title") override val title: String?,
    @c_2("subTitle") override val subTitle: String?,
    @c_2("desc") override val desc: String?,
    @c_2("data") override val data: AgeGenderPageData?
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
        // A presence flag precedes the nested page data, so a null value writes only a single 0.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    class AgeCardDataCreator : Parcelable.Creator<AgeCardData> {

        override fun createFromParcel(parcel: Parcel): AgeCardData {
            // Named arguments are evaluated in the order written here, and that order must match
            // writeToParcel. Moving a line changes which field each read fills.
            return AgeCardData(
                ty = parcel.readString(),
                emoji = parcel.readString(),
                title = parcel.readString(),
                subTitle = parcel.readString(),
                desc = parcel.readString(),
                data = parcel.run {
                    if (readInt() == 0) null else {
                        // The page data is written inline without a class marker, so its own
                        // CREATOR reads it directly.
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
