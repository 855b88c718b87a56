/*
 * Bundles what a bottom sheet needs into one Parcelable: an Ama flag, an optional Ama page model,
 * an optional gift config and optional coin redeem data. The Ama model goes through
 * writeParcelable, which records its class. The gift and redeem models are written inline behind a
 * 1/0 flag and are read back through their own CREATORs. The read order in CREATOR must stay
 * identical to writeToParcel, or every later field decodes from the wrong bytes.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.live.data.AmaPageDataModel
import com.dorririx.platform.gifting.LiveGiftConfigModel

/**
 * pitaraAmaModel is private but still takes part in the parcel and in equals, hashCode and
 * toString.
 */
class PitaraBottomSheetModel(
    val isAmaEnabled: Boolean,
    private val pitaraAmaModel: AmaPageDataModel?,
    val pitaraGiftModel: LiveGiftConfigModel?,
    val coinPitaraRedeemData: CoinPitaraRedeemData?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PitaraBottomSheetModel> {
            override fun createFromParcel(parcel: Parcel): PitaraBottomSheetModel {
                return PitaraBottomSheetModel(
                    isAmaEnabled = parcel.readInt() != 0,
                    pitaraAmaModel = parcel.readParcelable(
                        PitaraBottomSheetModel::class.java.classLoader),
                    pitaraGiftModel = if (parcel.readInt() == 0) {
                        null
                    } else {
                        LiveGiftConfigModel.CREATOR.createFromParcel(parcel)
                    },
                    coinPitaraRedeemData = if (parcel.readInt() != 0) {
                        CoinPitaraRedeemData.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<PitaraBottomSheetModel?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is: Ama flag, Ama parcelable, gift flag and body, then redeem flag and body.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isAmaEnabled) 1 else 0)
        parcel.writeParcelable(pitaraAmaModel, flags)

        parcel.apply {
            // Writes 1 and then the body in place when the gift model is present, and only 0 when
            // it is absent.
            pitaraGiftModel?.let {
                this.writeInt(1)
                it.writeToParcel(this, flags)
            } ?: this.writeInt(0)
        }

        parcel.apply {
            coinPitaraRedeemData?.let {
                this.writeInt(1)
                it.writeToParcel(this, flags)
            } ?: this.writeInt(0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PitaraBottomSheetModel) {
            return false
        }

        if (isAmaEnabled != other.isAmaEnabled) {
            return false
        }

        if (pitaraAmaModel != other.pitaraAmaModel) {
            return false
        }

        if (pitaraGiftModel != other.pitaraGiftModel) {
            return false
        }

        if (coinPitaraRedeemData != other.coinPitaraRedeemData) {
            return false
        }

        return true
    }

    /**
     * Starts from 1 or 0 for the flag. With the flag true and every model null, the result goes 1,
     * 31, 961, 29791.
     */
    override fun hashCode(): Int {
        var result = if (isAmaEnabled) 1 else 0

        result = 31 * result + (pitaraAmaModel?.hashCode() ?: 0)

        result = 31 * result + (pitaraGiftModel?.hashCode() ?: 0)

        result = 31 * result + (coinPitaraRedeemData?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "PitaraBottomSheetModel(isAmaEnabled=$isAmaEnabled, pitaraAmaModel=$pitaraAmaModel, pitaraGiftModel=$pitaraGiftModel, coinPitaraRedeemData=$coinPitaraRedeemData)"
    }
}
