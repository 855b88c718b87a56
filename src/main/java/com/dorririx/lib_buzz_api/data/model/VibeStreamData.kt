package com.dorririx.lib_buzz_api.data.model

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable

/**
 * A vibe stream as the buzz widgets show it (mapped from the BFF VibeConsumptionStreamData).
 */
data class VibeStreamData(
        val streamId: String?,
        val channelId: String?,
        val viewCount: Long?,
        val streamedAt: String?,
        val title: String?,
        val desc: String?,
        val obsStream: Boolean?,
        val isLandscape: Boolean?,
        val playUrl: String?,
        val isNativeInteraction: Boolean?,
        val shapeId: String?,
        val isLive: Boolean,
        val isVibe: Boolean,
        val posterImg: String?,
        val duration: String?,
        val likeCount: Long?,
        val startTimeMs: Long?
) : Parcelable {

    fun getUrl(): String? = playUrl

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(streamId)
        dest.writeString(channelId)
        writeNullableLong(dest, viewCount)
        dest.writeString(streamedAt)
        dest.writeString(title)
        dest.writeString(desc)
        writeNullableBoolean(dest, obsStream)
        writeNullableBoolean(dest, isLandscape)
        dest.writeString(playUrl)
        writeNullableBoolean(dest, isNativeInteraction)
        dest.writeString(shapeId)
        dest.writeInt(if (isLive) 1 else 0)
        dest.writeInt(if (isVibe) 1 else 0)
        dest.writeString(posterImg)
        dest.writeString(duration)
        writeNullableLong(dest, likeCount)
        writeNullableLong(dest, startTimeMs)
    }

    private fun writeNullableLong(dest: Parcel, value: Long?) {
        if (value == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(value)
        }
    }

    private fun writeNullableBoolean(dest: Parcel, value: Boolean?) {
        if (value == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (value) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<VibeStreamData> = object : android.os.Parcelable.Creator<VibeStreamData> {
            override fun createFromParcel(parcel: Parcel): VibeStreamData {
                // Reads follow the write order: a nullable value is a presence int, then the value.
                return VibeStreamData(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        if (parcel.readInt() == 0) null else parcel.readLong())
            }

            override fun newArray(size: Int): Array<VibeStreamData?> = arrayOfNulls(size)
        }
    }
}
