/*
 * Carries a stream, a channel and a toggle mode with its metadata, both as JSON, where the mode
 * fields use the keys mode and modeMeta, and as a Parcel.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BroadcastToggleRequest(@Json(name = "streamId") val streamId: String,
    @Json(name = "channelId") val channelId: String,
    @Json(name = "mode") val toggleMode: ToggleMode,
    @Json(name = "modeMeta") val toggleModeMeta: ToggleModeMeta) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(streamId)
        out.writeString(channelId)
        // The two nested values write themselves after the strings, and createFromParcel reads
        // them back through their CREATORs in exactly this order, so both sides must change
        // together.
        toggleMode.writeToParcel(out, flags)
        toggleModeMeta.writeToParcel(out, flags)
    }

    class BroadcastToggleRequestCreator : Parcelable.Creator<BroadcastToggleRequest> {
        override fun createFromParcel(parcel: Parcel): BroadcastToggleRequest {
            return BroadcastToggleRequest(parcel.readString()!!, parcel.readString()!!,
                ToggleMode.CREATOR.createFromParcel(parcel), ToggleModeMeta.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<BroadcastToggleRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BroadcastToggleRequest> = BroadcastToggleRequestCreator()
    }
}
