/*
 * Carries the response's optional "message" text from Gson and parcels it as a single string.
 */
package com.dorririx.platform.live.replay.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DataModel(
    @SerializedName("message") val message: String?

) : Parcelable {

    /**
     * A null message survives the round trip as null. Because BulkLikeResponseModel embeds this
     * inline, any new field must be written and read in matching order here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataModel> {
        override fun createFromParcel(parcel: Parcel): DataModel {
            return DataModel(parcel)
        }

        override fun newArray(size: Int): Array<DataModel?> {
            return arrayOfNulls(size)
        }
    }

}
