/*
 * Carries a stream id and a user id between Android components as a Parcelable, writing both
 * strings to a Parcel and reading them back in the same order through the CREATOR companion.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable

data class TrailerPreviewProductTilesConfig(val streamId: String,
                                            val userId: String):Parcelable{
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            writeString(streamId)
            writeString(userId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrailerPreviewProductTilesConfig> {
        override fun createFromParcel(parcel: Parcel): TrailerPreviewProductTilesConfig {
            return with(parcel){
                // Reads in the order writeToParcel wrote; both reads are asserted non-null, so a
                // parcel holding a null string throws here.
                TrailerPreviewProductTilesConfig(
                    readString()!!,
                    readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<TrailerPreviewProductTilesConfig?> {
            return arrayOfNulls(size)
        }
    }

}
