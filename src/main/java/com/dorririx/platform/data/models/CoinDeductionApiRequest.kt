/*
 * Request body for the coin-deduction call. Gson serializes it under short keys such as "cpv" for
 * the coin count. It is also Parcelable: writeToParcel writes the five fields in a fixed order,
 * and CREATOR reads them back in that same order.
 */
package com.dorririx.platform.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class CoinDeductionApiRequest(
    @SerializedName("rbid")
        private val rbid: String,
    @SerializedName("cpv")
        private val coinsToDeduct: Int,
    @SerializedName("ty")
        private val deductionType: String,
    @SerializedName("stid")
        private val stid: String,
    @SerializedName("chid")
        private val chid: String,
) : BaseModel() {


        /**
         * The write order here must match the read order in createFromParcel, or the values end up
         * in the wrong fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(rbid)
                parcel.writeInt(coinsToDeduct)
                parcel.writeString(deductionType)
                parcel.writeString(stid)
                parcel.writeString(chid)
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<CoinDeductionApiRequest> {
                override fun createFromParcel(parcel: Parcel): CoinDeductionApiRequest {
                        // The !! calls are safe for parcels written by writeToParcel, because all
                        // four strings are non-null properties.
                        return CoinDeductionApiRequest(
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!
                        )
                }

                override fun newArray(size: Int): Array<CoinDeductionApiRequest?> {
                        return arrayOfNulls(size)
                }
        }
}
