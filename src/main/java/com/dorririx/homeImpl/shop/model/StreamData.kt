/*
 * Holds two optional timestamps, a cancelled flag and a title, filled by Gson from the keys in the
 * annotations, and gives the object value equality and a Parcel round trip. writeToParcel and
 * StreamDataCreator must walk the fields in the same order. Each nullable number is sent as a
 * presence int (0 absent, 1 present) followed by the value only when present, while the title goes
 * through writeString directly.
 */
package com.dorririx.homeImpl.shop.model

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

class StreamData(@SerializedName("lastSeenTs") private val lastSeenTs: Long?,
                 @SerializedName("nextScheduleTs") private val nextScheduleTs: Long?,
                 @SerializedName("cancelled") private val cancelled: Boolean?,
                 @SerializedName("title") private val title: String?) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamData) return false
        if (lastSeenTs != other.lastSeenTs) return false
        if (nextScheduleTs != other.nextScheduleTs) return false
        if (cancelled != other.cancelled) return false
        if (title != other.title) return false
        return true
    }

    /**
     * Kotlin's hashCode on a nullable receiver yields 0 for null, so absent fields add nothing
     * before the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = lastSeenTs.hashCode()
        result = 31 * result + nextScheduleTs.hashCode()
        result = 31 * result + cancelled.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "StreamData(lastSeenTs=$lastSeenTs, nextScheduleTs=$nextScheduleTs, cancelled=$cancelled, title=$title)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: marker plus long for lastSeenTs, marker plus long for nextScheduleTs, marker plus
     * int for cancelled, then the title string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (lastSeenTs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(lastSeenTs)
        }

        if (nextScheduleTs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(nextScheduleTs)
        }

        if (cancelled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Boolean travels as an int, 1 for true and 0 for false, and the creator turns any
            // nonzero value back into true.
            out.writeInt(if (cancelled!!) 1 else 0)
        }

        // writeString accepts null and readString returns it, so the title needs no marker.
        out.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StreamData> = StreamDataCreator()
    }
    class StreamDataCreator : Parcelable.Creator<StreamData> {
        override fun createFromParcel(parcel: Parcel): StreamData {
            // Kotlin evaluates arguments left to right, so the reads follow the write order; for
            // lastSeenTs null and nextScheduleTs 5 the parcel holds 0, then 1 and 5, and both
            // fields come back as written.
            return StreamData(if (parcel.readInt() == 0) null else parcel.readLong(), if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0, parcel.readString())
        }

        override fun newArray(size: Int): Array<StreamData?> {
            return arrayOfNulls(size)
        }
    }
}
