/*
 * Parcelable argument with a required url and optional extras. writeToParcel and createFromParcel
 * use one fixed field order that both must keep.
 */
package com.dorririx.homeImpl.shop.model

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.models.ShopBaseFragmentArgument

data class CommerceWebFragmentArgument(
    val url: String,
    val deeplink: String? = null,
    val isTabMode: Boolean? = false,
    val sessionEventName: String? = null,
    val shopBaseFragmentArgument: ShopBaseFragmentArgument? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(deeplink)
        // The let writes a presence flag before the value it returns. So true writes 1 then 1,
        // false writes 1 then 0, and null skips the let and writes only 0.
        parcel.writeInt(isTabMode?.let {
            parcel.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
        parcel.writeString(sessionEventName)
        parcel.writeParcelable(shopBaseFragmentArgument, flags)
    }

    companion object CREATOR : Parcelable.Creator<CommerceWebFragmentArgument> {
        override fun createFromParcel(parcel: Parcel): CommerceWebFragmentArgument {
            // The first readInt for isTabMode is the presence flag. The reader fetches the value
            // only when the flag is nonzero, so null survives the round trip.
            return CommerceWebFragmentArgument(
                parcel.readString()!!,
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readParcelable(CommerceWebFragmentArgument::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<CommerceWebFragmentArgument?> {
            return arrayOfNulls(size)
        }
    }
}
