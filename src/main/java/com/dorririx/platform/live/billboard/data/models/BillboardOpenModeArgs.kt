/*
 * Carries a channel id, a stream id and an optional creator name as a Parcelable argument, with
 * equality and hashing over all three fields. writeToParcel writes the fields in a fixed order,
 * and ArgsCreator reads them back in that same order, so the two must change together.
 */
package com.dorririx.platform.live.billboard.data.models

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

class BillboardOpenModeArgs(
    val channelId: String,
    val streamId: String,
    val creatorName: String?
) : BaseModel() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelId)
        out.writeString(streamId)
        out.writeString(creatorName)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillboardOpenModeArgs) return false

        if (channelId != other.channelId) return false
        if (streamId != other.streamId) return false
        return creatorName == other.creatorName
    }

    override fun hashCode(): Int {
        var result = channelId.hashCode()
        result = 31 * result + streamId.hashCode()
        // A null creator name adds 0 to the hash, which matches equals treating two null names as
        // equal.
        result = 31 * result + (creatorName?.hashCode() ?: 0)
        return result
    }

    class ArgsCreator : Parcelable.Creator<BillboardOpenModeArgs> {
        override fun createFromParcel(parcel: Parcel): BillboardOpenModeArgs {
            // The first two reads use !!, so a parcel holding null in the channel or stream slot
            // throws here.
            return BillboardOpenModeArgs(parcel.readString()!!, parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<BillboardOpenModeArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "BillboardOpenModeArgs(channelId=$channelId, streamId=$streamId, creatorName=$creatorName)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillboardOpenModeArgs> = ArgsCreator()
    }
}
