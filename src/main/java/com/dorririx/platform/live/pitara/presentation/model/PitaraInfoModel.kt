/*
 * Carries an item type, a channel id and an id between Android components as a Parcelable.
 * writeToParcel and CREATOR must handle the same fields in the same order. The id defaults to a
 * random UUID only when the caller leaves it out, so a copy read back from a parcel keeps the id
 * that was written.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class PitaraInfoModel(
    val pitaraItemType: Int?,
    val channelId: String?,
    val id: String? = UUID.randomUUID().toString()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable int is written as a presence flag followed by the value
        if (pitaraItemType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pitaraItemType)
        }
        parcel.writeString(channelId)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PitaraInfoModel> =
            object : Parcelable.Creator<PitaraInfoModel> {
                // The first int read is the presence flag: 0 gives null without reading another
                // int. For example, a parcel holding 1 and then 5 yields pitaraItemType 5.
                override fun createFromParcel(parcel: Parcel) = PitaraInfoModel(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<PitaraInfoModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
