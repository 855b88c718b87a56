package com.dorririx.platform.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import json.JsonFieldName

data class CoinDeductionApiRequest(
    @JsonFieldName("rbid")
        private val rbid: String,
    @JsonFieldName("cpv")
        private val coinsToDeduct: Int,
    @JsonFieldName("ty")
        private val deductionType: String,
    @JsonFieldName("stid")
        private val stid: String,
    @JsonFieldName("chid")
        private val chid: String,
) : BaseModel() {


        /**
         * Write order must match the read order in createFromParcel: rbid, coins, type, stid,
         * chid.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(rbid)
                parcel.writeInt(coinsToDeduct)
                parcel.writeString(deductionType)
                parcel.writeString(stid)
                parcel.writeString(chid)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<CoinDeductionApiRequest> {
                /**
                 * Each readString()!! throws on null. writeToParcel only writes the non-null
                 * constructor fields, so a parcel it wrote always reads back.
                 */
                override fun createFromParcel(parcel: Parcel): CoinDeductionApiRequest {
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
