/*
 * Holds one entry made of user metadata and FlData, under the Gson names user_meta and fl_data. It
 * parcels each nested object behind a presence int so that either one can be null.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class TopFanItem(
        @com.google.gson.annotations.SerializedName("user_meta")
        val userMeta: UserMeta?,
        @com.google.gson.annotations.SerializedName("fl_data")
        val flData: FlData?) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (userMeta == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Nested objects write into the same parcel, so each reading creator must consume
            // exactly what it wrote for flData to start at the right place.
            userMeta.writeToParcel(out, flags)
        }
        if (flData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            flData.writeToParcel(out, flags)
        }
    }

    class TopFanItemParcelCreator : Parcelable.Creator<TopFanItem> {
        override fun createFromParcel(parcel: Parcel): TopFanItem {
            // userMeta is rebuilt through its CREATOR field, while FlData's creator is obtained
            // with kotlinx parcelize's parcelableCreator. In both cases the preceding presence int
            // decides whether the creator runs at all.
            return TopFanItem(if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel), if (parcel.readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<TopFanItem?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopFanItem> = TopFanItemParcelCreator()
    }
}
