/*
 * Wraps the request board details returned under the JSON key data, and lets the wrapper pass
 * between components as a Parcelable that holds only that one field.
 */
package com.dorririx.creation.features.RequestBoard

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import com.dorririx.core.rtmmodel.RequestBoardDetails

@Keep
data class RequestBoardDetailsData(
    @SerializedName("data") val data: RequestBoardDetails
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(data, flags)
    }

    companion object CREATOR : Parcelable.Creator<RequestBoardDetailsData> {
        override fun createFromParcel(parcel: Parcel): RequestBoardDetailsData {
            val java = RequestBoardDetailsData::class.java
            // Reads back the single parcelable that writeToParcel wrote; the !! throws if it comes
            // back null, because data cannot be null.
            return RequestBoardDetailsData(
                parcel.readParcelable<RequestBoardDetails>(java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<RequestBoardDetailsData?> {
            return arrayOfNulls(size)
        }
    }
}
