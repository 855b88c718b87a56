/*
 * Carries a coin balance result parsed by Gson from the keys "tc", "ec" and "ty", and round-trips
 * it through a Parcel. Unlike CoinPitara, the two Longs come first and the type string comes last,
 * and the CREATOR reads them in that same order. PitaraBottomSheetModel also writes it inline by
 * calling writeToParcel and CREATOR.createFromParcel directly, so this layout is part of that
 * parcel too.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CoinPitaraRedeemData(
    @field:SerializedName("tc")
    val totalCoinBalance: Long?,

    @field:SerializedName("ec")
    val earnedCoins: Long?,

    @field:SerializedName("ty")
    override val ty: String?,
) : PitaraRedeemData() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoinPitaraRedeemData> =
            object : Parcelable.Creator<CoinPitaraRedeemData> {
                override fun createFromParcel(parcel: Parcel): CoinPitaraRedeemData {
                    // The two flag checks are written differently (== 0 against != 0) but act the
                    // same: a 0 flag gives null and no long is read.
                    return CoinPitaraRedeemData(
                        totalCoinBalance = if (parcel.readInt() == 0) null else parcel.readLong(),
                        earnedCoins = if (parcel.readInt() != 0) parcel.readLong() else null,
                        ty = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<CoinPitaraRedeemData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match createFromParcel above. A missing flag or a swapped field would
     * shift every later read, including the reads of whatever PitaraBottomSheetModel writes after
     * this object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            totalCoinBalance?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }

        parcel.apply {
            earnedCoins?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }
        parcel.writeString(ty)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CoinPitaraRedeemData) return false

        if (totalCoinBalance != other.totalCoinBalance) return false

        if (earnedCoins != other.earnedCoins) return false

        if (ty != other.ty) return false

        return true
    }

    /**
     * With every field null the hash is 0. With only totalCoinBalance 5, the result goes 5, then
     * 31*5 = 155, then 31*155 = 4805.
     */
    override fun hashCode(): Int {
        var result = totalCoinBalance?.hashCode() ?: 0

        result = 31 * result + (earnedCoins?.hashCode() ?: 0)

        result = 31 * result + (ty?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "CoinPitaraRedeemData(totalCoinBalance=$totalCoinBalance, earnedCoins=$earnedCoins, ty=$ty)"
    }
}
