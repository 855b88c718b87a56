/*
 * Carries the channel, stream, creator name and open mode for creating a billboard. The class can
 * be converted to and from JSON through a Moshi-generated adapter, and to and from a Parcel
 * through hand-written code. The parcel writer and reader must keep the same field order.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.models.BillboardOpenMode
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BillboardCreationArgs(
    override val channelId: String,
    override val streamId: String,
    @Json(name = "creatorName") val creatorName: String?,
    @Json(name = "type") val type: BillboardOpenMode,
) : BillboardSelfieCommonArgs(channelId = channelId, streamId = streamId), Parcelable {

    /**
     * The field order here must match the reads in createFromParcel. The enum is stored by its
     * name, so renaming a BillboardOpenMode constant makes parcels written earlier fail in
     * valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(streamId)
        parcel.writeString(creatorName)
        parcel.writeString(type.name)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable machinery
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<BillboardCreationArgs> {
        /**
         * channelId, streamId and type are asserted non-null and throw if they are missing, while
         * creatorName may come back null.
         */
        override fun createFromParcel(parcel: Parcel): BillboardCreationArgs =
            BillboardCreationArgs(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                BillboardOpenMode.valueOf(parcel.readString()!!),
            )

        override fun newArray(size: Int): Array<BillboardCreationArgs?> =
            arrayOfNulls(size)
    }
}
