/*
 * Carries an id and a display name read from JSON by their serialized keys, and passes the pair
 * through a Parcel as two strings.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class GenderOption(
    @field:SerializedName("id")
    val id: String?,
    @field:SerializedName("displayName")
    val displayName: String?

) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(displayName)
    }


    companion object CREATOR : Parcelable.Creator<GenderOption> {
        override fun createFromParcel(parcel: Parcel): GenderOption {
            // Kotlin evaluates arguments left to right, so the first string read becomes id, which
            // matches the order writeToParcel writes them in.
            return GenderOption(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<GenderOption?> {
            return arrayOfNulls(size)
        }
    }
}
