/*
 * Packs deep-link routing values (four strings and three optional flags) into a Parcel and
 * rebuilds them from it. writeToParcel and CREATOR.createFromParcel must walk the fields in the
 * same order: the four strings first, then isVibe, isForYou and isFromDeepLink, each written as
 * flag-prefixed ints.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DorririxDeepLinkData(var deepLink: String? = null,
                              var profileId: String? = null,
                              var streamId: String? = null,
                              var internalUser: String? = null,
                              var isVibe: Boolean? = false,
                              var isForYou: Boolean? = false,
                              var isFromDeepLink: Boolean? = false) : Parcelable {

    // Each nullable boolean is preceded by an int flag: 0 for null, 1 when a value follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deepLink)
        parcel.writeString(profileId)
        parcel.writeString(streamId)
        parcel.writeString(internalUser)
        // Example: isVibe true writes 1 then 1, false writes 1 then 0, and null writes a single 0,
        // so each flag field takes one or two ints.
        if (isVibe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isVibe == true) 1 else 0)
        }
        if (isForYou == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isForYou == true) 1 else 0)
        }
        if (isFromDeepLink == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFromDeepLink == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static field of that name, which is the
     * name the Parcelable framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<DorririxDeepLinkData> {
        override fun createFromParcel(parcel: Parcel): DorririxDeepLinkData {
            return DorririxDeepLinkData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // Any nonzero second int reads as true, so only 0 restores false.
                    parcel.readInt() != 0
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<DorririxDeepLinkData?> {
            return arrayOfNulls(size)
        }
    }
}
