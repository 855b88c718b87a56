/*
 * Carries a board's id, title, theme, premium info, duration, plId and item list, filled by Gson
 * and passed as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order. Each nullable number, nested object
 * and the list is preceded by a 0/1 presence flag. The theme, premium and item objects are written
 * inline by their own writeToParcel and rebuilt by their own CREATOR, so each of those pairs must
 * match as well.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

@Keep
data class RequestBoardDetails(
    @SerializedName("id") val id: String?,
    @SerializedName("tl") val title: String?,
    @SerializedName("th") val requestBoardTheme: RequestBoardTheme?,
    @SerializedName("pi") val requestBoardPremium: RequestBoardPremium?,
    @SerializedName("du") val duration: Long?,
    @SerializedName("plId") val plId: String?,
    @SerializedName("rbi") val requestBoardItems: List<RequestBoardItem>?
) : BaseModel() {
    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestBoardDetails> {
            override fun createFromParcel(parcel: Parcel) = RequestBoardDetails(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else RequestBoardTheme.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RequestBoardPremium.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                parcel.let { parcell ->
                    // item count is written once, followed by the items
                    val size = parcell.readInt()
                    // For two items the parcel holds flag 1, count 2, then both items' fields. An
                    // empty list writes flag 1 and count 0 and reads back as an empty list, not
                    // null.
                    ArrayList<RequestBoardItem>(size).apply {
                        repeat(size) {
                            add(
                                RequestBoardItem.CREATOR.createFromParcel(parcell)
                            )
                        }
                    }
                }
            })


            override fun newArray(size: Int): Array<RequestBoardDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun writeToParcel(parcel: Parcel, parcelableFlags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        if(requestBoardTheme == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            requestBoardTheme.writeToParcel(parcel, parcelableFlags)
        }
        if(requestBoardPremium == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            requestBoardPremium.writeToParcel(parcel, parcelableFlags)
        }
        if(duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        }
        parcel.writeString(plId)
        if(requestBoardItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestBoardItems.size)
            requestBoardItems.forEach { it.writeToParcel(parcel, parcelableFlags) }
        }
    }
}
