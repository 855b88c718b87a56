/*
 * Carries a three-state rated value, which can be null, true or false, through an Android Parcel
 * behind a presence flag.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import serialization.JsonFieldName

data class RateMeInAppData(
    @JsonFieldName("rated") private val rated: Boolean? = null
) : BaseModel() {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<RateMeInAppData> = RateMeInAppDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dout: Parcel, flags: Int) {
        // The argument is evaluated before the outer write runs, so a non-null value writes flag 1
        // first and then its boolean int. Null gives [0], true gives [1, 1] and false gives [1,
        // 0], which matches the creator's reads.
        dout.writeInt(
            if (rated == null) {
                0
            } else {
                dout.writeInt(1)
                if (rated) 1 else 0
            }
        )
    }

    class RateMeInAppDataCreator : Parcelable.Creator<RateMeInAppData> {
        override fun createFromParcel(din: Parcel): RateMeInAppData {
            return RateMeInAppData((if (din.readInt() == 0) null else din.readInt() != 0))
        }

        override fun newArray(size: Int): Array<RateMeInAppData?> {
            return arrayOfNulls<RateMeInAppData?>(size)
        }
    }
}
