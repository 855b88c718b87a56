/*
 * Carries the chid, stid and tokens values read by Gson. They are parcelled in this order: chid,
 * stid, a presence int, then the Token's own fields.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class DynamicRefreshMeta(
    @SerializedName("chid")
    var chid: String?,

    @SerializedName("stid")
    var stid: String?,

    @SerializedName("tokens")
    var tokens: Token?) : BaseModel(), Parcelable {

    /**
     * The Token has no length prefix, so Token.CREATOR must read exactly what Token.writeToParcel
     * wrote, or every later read from this Parcel shifts out of line.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readInt().run boolean@{
        return@boolean if (this != 0) Token.CREATOR.createFromParcel(parcel) else null
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chid)
        parcel.writeString(stid)
        // A single 0 stands for null tokens, while a 1 is followed by the token's body.
        tokens?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicRefreshMeta> {
        override fun createFromParcel(parcel: Parcel): DynamicRefreshMeta {
            return DynamicRefreshMeta(parcel)
        }

        override fun newArray(size: Int): Array<DynamicRefreshMeta?> {
            return arrayOfNulls(size)
        }
    }
}
