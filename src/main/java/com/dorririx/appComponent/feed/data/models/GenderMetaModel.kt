/*
 * Holds a heading and an optional list of gender items, parsed from JSON by Gson through the
 * serialized names and passed between Android components as a Parcelable. writeToParcel writes the
 * heading, a presence flag for the list, then the list size and each item. The creator reads the
 * fields back in that same order, so the two methods must change together. The companion CREATOR
 * hands each call to a fresh GenderMetaModelCreator.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GenderMetaModel(
    @SerializedName("heading") val heading: String?,
    @SerializedName("genderOptions") val genders: List<GenderItem>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(heading)
        // A 0 flag marks a null list, which is kept apart from an empty list; an empty list writes
        // 1 then 0. For two items the parcel holds 1, 2, then both items.
        if (genders == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(genders.size)
            genders.forEach { item ->
                item.writeToParcel(dest, flags)
            }
        }
    }

    class GenderMetaModelCreator : Parcelable.Creator<GenderMetaModel> {

        override fun createFromParcel(parcel: Parcel): GenderMetaModel {
            val heading = parcel.readString()
            val genders = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                ArrayList<GenderItem>(count).apply {
                    repeat(count) {
                        add(GenderItem.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return GenderMetaModel(heading, genders)
        }

        override fun newArray(size: Int): Array<GenderMetaModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<GenderMetaModel> {
        override fun createFromParcel(parcel: Parcel): GenderMetaModel {
            return GenderMetaModelCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<GenderMetaModel?> {
            return GenderMetaModelCreator().newArray(size)
        }
    }
}
