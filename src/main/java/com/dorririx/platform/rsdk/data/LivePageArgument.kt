/*
 * Hand-written Parcelable form of the live page argument. Each of its three nullable fields is
 * written as an int presence flag, 0 for null and 1 followed by that field's own parcel data, and
 * the private constructor reads the flags and fields back in the same order.
 */
package com.dorririx.platform.rsdk.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.data.dataclass.AnalyticsArgument

data class LivePageArgument(
    val request: Request?,
    val uiConfig: LivePageUIConfig? = null,
    val analyticsArgument: AnalyticsArgument? = null
) : BaseModel() {
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Request.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else LivePageUIConfig.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<AnalyticsArgument>().createFromParcel(parcel)
    )

    /**
     * This order must match the Parcel constructor; for a null request, a set uiConfig and a null
     * analyticsArgument, the parcel holds 0, then 1, the showCross int and the tabType name, then
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, flags)
        }
        if (uiConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            uiConfig.writeToParcel(parcel, flags)
        }
        if (analyticsArgument == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            analyticsArgument.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LivePageArgument> {
        override fun createFromParcel(parcel: Parcel): LivePageArgument {
            return LivePageArgument(parcel)
        }

        override fun newArray(size: Int): Array<LivePageArgument?> {
            return arrayOfNulls(size)
        }
    }
}
