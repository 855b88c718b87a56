/*
 * A broadcast payload with an optional cart item count and a type string, parcelled by hand so the
 * nullable count survives the round trip.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.core.models.BroadCastData

data class CartItemCountData(@SerializedName("item_count") val itemCount: Int?, @SerializedName("ty") val ty: String) : BroadCastData(ty) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes 1 and then the count when itemCount is set, or a single 0 when it is null; the 1
        // is written while the argument is evaluated, so it lands first, matching
        // createFromParcel.
        out.writeInt(if (itemCount == null) 0 else {
            out.writeInt(1)
            itemCount

        })
        out.writeString(ty)

    }

    class ParcelCreator : Parcelable.Creator<CartItemCountData> {
        override fun createFromParcel(parcel: Parcel): CartItemCountData {
            return CartItemCountData(if (parcel.readInt()==0) null else parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CartItemCountData?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CartItemCountData> = ParcelCreator()
    }
}
