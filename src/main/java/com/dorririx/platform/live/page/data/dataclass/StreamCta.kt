/*
 * Holds a nullable text and URL mapped from JSON, and copies them through a Parcel by hand.
 * createFromParcel reads the two strings in the order that writeToParcel writes them.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class StreamCta(@SerializedName("text") val text: String?,
                     @SerializedName("url") val url: String?) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null strings pass through writeString as they are, so neither field needs a presence
        // flag.
        parcel.writeString(text)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StreamCta> {
        override fun createFromParcel(parcel: Parcel): StreamCta {
            return StreamCta(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<StreamCta?> {
            return arrayOfNulls(size)
        }
    }

}
