/*
 * Holds a stream host: a required int uuid plus mutable, nullable details, and copies them through
 * a Parcel by hand. uuid is written first with no flag, because it cannot be null. followers and
 * isMuted each get a 0/1 presence int ahead of their value, and the reader must follow this exact
 * order.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable

data class StreamHost(val uuid: Int, var name: String? = null,
                       var followers: Int? = null,
                      var profileUrl: String? = null,
                      var id: String? = null,
                      var isMuted: Boolean? = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uuid)
        parcel.writeString(name)
        if (followers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because followers is a var, and Kotlin will not smart-cast a var
            // after a null check.
            parcel.writeInt(followers!!)
        }

        parcel.writeString(profileUrl)
        parcel.writeString(id)
        if (isMuted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isMuted!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StreamHost> {
        override fun createFromParcel(parcel: Parcel): StreamHost {
            return StreamHost(
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<StreamHost?> {
            return arrayOfNulls(size)
        }
    }

}
