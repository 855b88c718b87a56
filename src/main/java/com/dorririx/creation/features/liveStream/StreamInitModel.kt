/*
 * Holds the live-stream setup data that arrives as JSON and lets it be passed between Android
 * components as a Parcelable. writeToParcel writes the fields in one fixed order, and
 * ParcelCreator reads them back in exactly that order. A change to either method must be mirrored
 * in the other, or every later field is read from the wrong position. Nested RTC and RTM configs
 * are written inline into the same parcel by their own writeToParcel.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamInitModel(
        @Json(name = "channelId")val channelId: String,
        @Json(name = "rtc") val rtcConfig: RTCConfig,
        @Json(name = "rtm") val rtmConfig: RTMConfig,
        @Json(name = "streamId") val streamId: String,
        @Json(name = "isSimulcast") val simulcastEnabled: Boolean? = false,
        @Json(name = "isMulticast") val multicastEnabled: Boolean? = false,
        @Json(name = "rtmpPushUrl") val rtmpPushUrl: String? = null,
        @Json(name = "shapeId") val shapeID: String,
        @Json(name = "avRtc") val avRtcConfig: RTCConfig?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(channelId)
            // The nested config writes its own fields here, so RTCConfig.CREATOR must read them
            // back at the same point in createFromParcel.
            rtcConfig.writeToParcel(this, flags)
            rtmConfig.writeToParcel(this, flags)
            writeString(streamId)
            // Nullable values are preceded by a presence flag
            if(simulcastEnabled == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (simulcastEnabled == true) 1 else 0)
            }
            if(multicastEnabled == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (multicastEnabled == true) 1 else 0)
            }
            // writeString accepts null, so rtmpPushUrl needs no flag and is read back with
            // readString and no non-null assertion.
            writeString(rtmpPushUrl)
            writeString(shapeID)
            // The optional config uses the same presence-flag scheme, and its nested fields are
            // written only when the flag is 1.
            if (avRtcConfig == null) writeInt(0) else {
                writeInt(1)
                avRtcConfig.writeToParcel(this, flags)
            }
        }
    }

    class ParcelCreator : Parcelable.Creator<StreamInitModel> {
        override fun createFromParcel(parcel: Parcel): StreamInitModel = StreamInitModel(
                channelId = parcel.readString()!!,
                rtcConfig = RTCConfig.CREATOR.createFromParcel(parcel),
                rtmConfig = RTMConfig.CREATOR.createFromParcel(parcel),
                streamId = parcel.readString()!!,
                simulcastEnabled = if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                multicastEnabled = if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                rtmpPushUrl = parcel.readString(),
                shapeID = parcel.readString()!!,
                avRtcConfig = if(parcel.readInt() != 0) RTCConfig.CREATOR.createFromParcel(parcel) else null)
        override fun newArray(size: Int): Array<StreamInitModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StreamInitModel> = ParcelCreator()
    }
}
