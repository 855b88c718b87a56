/*
 * Default redeem-data variant that holds only the Gson-mapped "ty" field. It is parcelled as a
 * single string, which CREATOR reads back into a new instance.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * ty overrides the member of PitaraRedeemData; Gson fills it from the JSON key ty, and it may be
 * null.
 */
internal class PitaraRedeemDataImpDefault(
    @SerializedName("ty")
    override val ty: String?
) :  PitaraRedeemData() {

    /**
     * Only ty is written, so createFromParcel reads exactly one string. Any added field must be
     * written and read in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PitaraRedeemDataImpDefault> = object :
            Parcelable.Creator<PitaraRedeemDataImpDefault> {
            override fun createFromParcel(parcel: Parcel): PitaraRedeemDataImpDefault {
                return PitaraRedeemDataImpDefault(
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PitaraRedeemDataImpDefault?> {
                return arrayOfNulls(size)
            }

        }
    }
}
