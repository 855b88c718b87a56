/*
 * Holds a call-to-action title and url that Gson fills through the SerializedName keys and that is
 * passed between components as a Parcel; either field may be null.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class WatchLiveCta(@SerializedName("title") val title: String?,
                        @SerializedName("url") val url: String?): BaseModel(){
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            writeString(title)
            writeString(url)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchLiveCta> {
        override fun createFromParcel(parcel: Parcel): WatchLiveCta {
            // Reads title then url to match the write order, and keeps any null that writeString
            // stored, so no assertion is needed.
            return with(parcel){
                WatchLiveCta(
                    readString(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<WatchLiveCta?> {
            return arrayOfNulls(size)
        }
    }

}
