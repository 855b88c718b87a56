/*
 * Carries the paywall's stream ids and counts across Android Parcels, with every field nullable.
 * writeToParcel and the creator must handle the same fields in the same order. Strings rely on
 * Parcel's own null handling, while each Long or Boolean is prefixed by an int flag: 0 for null, 1
 * for present.
 */
package com.dorririx.platform.live.paywall.data

import android.os.Parcel
import android.os.Parcelable

data class PaywallConfigModel(
    val streamId : String?,
    val channelId : String?,
    val liveCardId : String?,
    val showEndsIn : String?,
    val viewerCount : Long?,
    val coinsRequired : Long?,
    val coinsBalance : Long?,
    val loginState : Boolean?,
    val isFreeShow : Boolean?,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.streamId)
        out.writeString(this.channelId)
        out.writeString(this.liveCardId)
        out.writeString(this.showEndsIn)
        // Example: viewerCount=null writes only 0; viewerCount=42 writes 1 and then the long 42.
        this.viewerCount.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        this.coinsRequired.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        this.coinsBalance.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        // Booleans take two ints: null writes 0, true writes 1 then 1, and false writes 1 then 0.
        this.loginState.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt((if (it) 1 else 0))
            }
        }
        this.isFreeShow.also {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt((if (it) 1 else 0))
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaywallConfigModel> = PaywallConfigModelCreator()
    }

    class PaywallConfigModelCreator : Parcelable.Creator<PaywallConfigModel> {
        /**
         * Reads in write order. Each flag is read first and decides whether a value follows, so
         * any mismatch with writeToParcel shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel) = PaywallConfigModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readLong() },
            parcel.readInt().let { if (it == 0) null else parcel.readLong() },
            parcel.readInt().let { if (it == 0) null else parcel.readLong() },
            parcel.readInt().let { if (it == 0) null else (parcel.readInt() != 0) },
            parcel.readInt().let { if (it == 0) null else (parcel.readInt() != 0) },
        )

        override fun newArray(size: Int) = arrayOfNulls<PaywallConfigModel>(size)

    }
}
