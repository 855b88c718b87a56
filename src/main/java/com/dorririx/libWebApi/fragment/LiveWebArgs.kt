/*
 * Carries an optional web URL and an optional background colour through a Parcel. Writing and
 * reading must use the same order: the URL string, then an int flag, then the colour int only when
 * the flag is nonzero. For example, a colour writes 1 and then the colour, while a null colour
 * writes only 0.
 */
package com.dorririx.libWebApi.fragment

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LiveWebArgs(val webUrl: String? = null, val backgroundColor: Int? = null) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(webUrl)
        // A presence flag precedes the optional colour.
        if (backgroundColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(backgroundColor)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LiveWebArgs> {
        override fun createFromParcel(parcel: Parcel): LiveWebArgs {
            return LiveWebArgs(
                parcel.readString(),
                parcel.readInt().let {
                    // A zero flag means no colour int follows, so reading stops here and the
                    // colour stays null.
                    if (it == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<LiveWebArgs?> {
            return arrayOfNulls(size)
        }
    }
}
