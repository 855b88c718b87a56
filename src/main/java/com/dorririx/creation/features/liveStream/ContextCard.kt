/*
 * Holds a type string and a list of text lines, mapped from the JSON keys "ty" and "texts" and
 * made Parcelable by hand. writeToParcel writes the string and then the list, and the nested
 * creator reads them back in that same order.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContextCard(@Json(name = "ty") val type: String, @Json(name = "texts") val context: List<String>) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeStringList(context)
    }

    class ContextCardCreator : Parcelable.Creator<ContextCard> {
        override fun createFromParcel(parcel: Parcel): ContextCard {
            // The read order must mirror writeToParcel. The !! assertions throw if the parcel
            // holds a null string or list.
            return ContextCard(
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<ContextCard?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContextCard> = ContextCard.ContextCardCreator()
    }
}
