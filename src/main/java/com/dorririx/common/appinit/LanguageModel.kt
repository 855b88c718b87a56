/*
 * A language entry that Gson fills by its serialized names and that can be passed through a
 * Parcel.
 */
package com.dorririx.common.appinit

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LanguageModel(@SerializedName("id") val id: String, @SerializedName("dispName") val dispName: String, @SerializedName("locDispName") val locDispName: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(dispName)
        out.writeString(locDispName)
    }

    companion object CREATOR : Parcelable.Creator<LanguageModel> {
        override fun createFromParcel(parcel: Parcel): LanguageModel {
            // Reads follow the write order of id, dispName, then locDispName, and a null string in
            // the parcel throws here.
            return LanguageModel(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LanguageModel?> = arrayOfNulls(size)
    }
}
