/*
 * Carries one enabled flag from JSON and writes it to a parcel as a single int; the companion
 * CREATOR forwards each call to a new KoralPollCreator.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class KoralPoll(@SerializedName("enabled")
                     val enabled: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enabled) 1 else 0)
    }

    class KoralPollCreator : Parcelable.Creator<KoralPoll> {

        override fun createFromParcel(parcel: Parcel): KoralPoll {
            // Any non-zero int reads as true, so the 1 or 0 written above comes back exactly.
            return KoralPoll(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<KoralPoll?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<KoralPoll> {
        override fun createFromParcel(parcel: Parcel): KoralPoll {
            return KoralPollCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<KoralPoll?> {
            return KoralPollCreator().newArray(size)
        }
    }
}
