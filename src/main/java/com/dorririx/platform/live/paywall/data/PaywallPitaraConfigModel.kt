/*
 * Parcels a coins string and a time duration, both non-null, so no presence flags are written.
 */
package com.dorririx.platform.live.paywall.data

import android.os.Parcel
import android.os.Parcelable

data class PaywallPitaraConfigModel(
    val coins : String,
    val timeDuration : Long,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.coins)
        out.writeLong(this.timeDuration)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaywallPitaraConfigModel> = PaywallPitaraConfigModelCreator()
    }

    class PaywallPitaraConfigModelCreator : Parcelable.Creator<PaywallPitaraConfigModel> {
        override fun createFromParcel(parcel: Parcel) = PaywallPitaraConfigModel(
            parcel.readString()!!,
            parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<PaywallPitaraConfigModel>(size)
    }
}
