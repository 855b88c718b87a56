/*
 * Pairs an fx_id with a txt string from JSON and carries both through a Parcel in that order.
 */
package com.dorririx.platform.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CreationFXModel(
        @SerializedName("fx_id") val fx_id: String,
        @SerializedName("txt") val txt: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written in declaration order, the same order createFromParcel reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fx_id)
        dest.writeString(txt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreationFXModel> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<CreationFXModel> {
        override fun createFromParcel(parcel: Parcel): CreationFXModel {
            // Both fields are non-null, so a parcel written by writeToParcel yields strings here;
            // a null read would throw at the !! operator.
            return CreationFXModel(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CreationFXModel?> {
            return arrayOfNulls(size)
        }
    }
}
