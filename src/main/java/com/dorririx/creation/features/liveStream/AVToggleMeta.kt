/*
 * Carries eid, w, h, sct and isUpdate both as Moshi JSON, through the generated
 * AVToggleMetaJsonAdapter, and as an Android Parcel; when absent from JSON, sct defaults to the
 * ordinal of ViewScaleType.BEST_FIT and isUpdate to false.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AVToggleMeta(
    @Json(name = "eid")
    val eid: String,
    @Json(name = "w")
    val w: Int,
    @Json(name = "h")
    val h: Int,
    @Json(name = "sct")
    val sct: Int = ViewScaleType.BEST_FIT.ordinal,
    @Json(name = "isUpdate")
    val isUpdate: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order here must match the read order in CREATOR, and isUpdate is stored as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(eid)
        out.writeInt(w)
        out.writeInt(h)
        out.writeInt(sct)
        out.writeInt(if (isUpdate) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AVToggleMeta> {
            override fun createFromParcel(parcel: Parcel) =
                AVToggleMeta(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<AVToggleMeta>(size)
        }
    }
}
