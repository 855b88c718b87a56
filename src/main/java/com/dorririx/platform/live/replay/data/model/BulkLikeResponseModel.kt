/*
 * Holds a bulk-like response read by Gson, with an optional message payload and a gsc string, and
 * passes it through a Parcel. Writing and reading must keep the same order: presence marker, then
 * the nested data, then gsc.
 */
package com.dorririx.platform.live.replay.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BulkLikeResponseModel(
    @SerializedName("data") val data: DataModel?,
    @SerializedName("gsc") val gsc: String?

) : Parcelable {

    /**
     * A leading 0 means no data. Any other value makes the nested DataModel read from the same
     * parcel before gsc is read.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else DataModel.CREATOR.createFromParcel(parcel),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val dataModel = data
        if (dataModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested model is written inline without a class name, which is why the
            // constructor reads it back through DataModel.CREATOR.
            dataModel.writeToParcel(parcel, flags)
        }
        parcel.writeString(gsc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BulkLikeResponseModel> {
        override fun createFromParcel(parcel: Parcel): BulkLikeResponseModel {
            return BulkLikeResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<BulkLikeResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
