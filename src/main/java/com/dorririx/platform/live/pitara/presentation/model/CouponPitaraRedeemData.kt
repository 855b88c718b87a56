/*
 * Carries a coupon redeem result of three nullable strings parsed by Gson, with the key "code"
 * filling couponCode. It round-trips through a Parcel as three plain strings in a fixed order.
 * equals and hashCode compare and combine all three.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CouponPitaraRedeemData(
    @field:SerializedName("ty")
    override val ty: String?,

    @field:SerializedName("value")
    val value: String?,

    @field:SerializedName("code")
    val couponCode: String?,
) : PitaraRedeemData() {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CouponPitaraRedeemData> {
            override fun createFromParcel(parcel: Parcel): CouponPitaraRedeemData {
                return CouponPitaraRedeemData(
                    ty = parcel.readString(),
                    value = parcel.readString(),
                    couponCode = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CouponPitaraRedeemData?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No presence flags are needed, since writeString handles null. The reader takes the strings
     * back in this same order: ty, value, couponCode.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ty)
        parcel.writeString(value)
        parcel.writeString(couponCode)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CouponPitaraRedeemData) return false

        if (ty != other.ty) return false

        if (value != other.value) return false

        if (couponCode != other.couponCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0

        result = 31 * result + (value?.hashCode() ?: 0)

        result = 31 * result + (couponCode?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "CouponPitaraRedeemData(ty=$ty, value=$value, couponCode=$couponCode)"
    }
}
