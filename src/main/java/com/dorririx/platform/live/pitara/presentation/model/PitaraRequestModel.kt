/*
 * Bundles stream, channel, timing, host and pitara details so they can pass between Android
 * components as a Parcelable. writeToParcel writes fields in declaration order, and each nullable
 * Long is written as an int presence flag followed by its value. createFromParcel reads them back
 * in exactly that order, so reordering either side shifts every later read. remainingTimerDuration
 * is the only mutable field, and id defaults to a random UUID only when not supplied.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class PitaraRequestModel(
    val streamId: String?,
    val channelId: String?,
    val delayMs: Long?,
    val pid: String?,
    val durationMs: Long?,
    var remainingTimerDuration: Long,
    val lastApiTime: Long?,
    val hostId: String?,
    val pitara: Pitara?,
    val id: String? = UUID.randomUUID().toString(),
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streamId)
        parcel.writeString(channelId)
        // Nullable longs are written as a presence flag followed by the value
        if (delayMs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(delayMs)
        }
        parcel.writeString(pid)
        if (durationMs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(durationMs)
        }
        // remainingTimerDuration is non-null, so it is written without a flag, and the reader
        // takes the next long directly.
        parcel.writeLong(remainingTimerDuration)
        if (lastApiTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastApiTime)
        }
        parcel.writeString(hostId)
        // The nested Pitara is written with its class name, and a null pitara reads back as null.
        parcel.writeParcelable(pitara, flags)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PitaraRequestModel> =
            object : Parcelable.Creator<PitaraRequestModel> {
                // Kotlin evaluates these arguments left to right, which matches the write order.
                // For example, a null delayMs is written as 0 and read back as null without
                // consuming a long.
                override fun createFromParcel(parcel: Parcel) = PitaraRequestModel(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readParcelable(PitaraRequestModel::class.java.classLoader),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<PitaraRequestModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
