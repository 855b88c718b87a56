/*
 * Wraps the optional dynamic-refresh block of the feed metadata. It is parcelled as a presence
 * int, followed by the nested block's fields.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class LiveFeedMeta(
    @SerializedName("dynamic-refresh")
    var dynamicRefreshMeta: DynamicRefreshMeta?) : BaseModel(), Parcelable {

    /**
     * Calls the DynamicRefreshMeta Parcel constructor directly, which reads the same values its
     * CREATOR would.
     */
    constructor(parcel: Parcel) : this(parcel.readInt().run boolean@{
        return@boolean if (this != 0) DynamicRefreshMeta(parcel) else null
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // When the block is absent, only [0] is written and nothing else from this object follows
        // in the Parcel.
        dynamicRefreshMeta?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveFeedMeta> {
        override fun createFromParcel(parcel: Parcel): LiveFeedMeta {
            return LiveFeedMeta(parcel)
        }

        override fun newArray(size: Int): Array<LiveFeedMeta?> {
            return arrayOfNulls(size)
        }
    }
}
