/*
 * Top-level response holding the server data under "data" and a "gsc" string. It is parcelled by
 * writing the server data's fields inline, followed by gsc.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class LivePageResponse(
    @SerializedName("data")
    val livePageServerData: LivePageServerData,

    @SerializedName("gsc")
    val gsc: String?): BaseModel(), Parcelable {

    /**
     * The server data has no presence flag in front of it, so it must be non-null when written.
     * Its reader must also consume exactly its own fields before gsc is read.
     */
    constructor(parcel: Parcel) : this(LivePageServerData.CREATOR.createFromParcel(parcel), parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        livePageServerData.writeToParcel(parcel, flags)
        parcel.writeString(gsc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivePageResponse> {
        override fun createFromParcel(parcel: Parcel): LivePageResponse {
            return LivePageResponse(parcel)
        }

        override fun newArray(size: Int): Array<LivePageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
