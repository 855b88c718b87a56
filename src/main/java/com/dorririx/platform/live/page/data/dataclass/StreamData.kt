/*
 * Holds two nullable timestamps, a nullable cancelled flag and a title, all mapped from JSON, and
 * copies them through a Parcel by hand. Each nullable primitive is written as a 0/1 presence int
 * and then its value. createFromParcel must read the slots in the same order: flag, long, flag,
 * long, flag, int, then the string.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class StreamData(@SerializedName("lastSeenTs") val lastSeenTs: Long?,
                      @SerializedName("nextScheduleTs") val nextScheduleTs: Long?,
                      @SerializedName("cancelled") val cancelled: Boolean?,
                      @SerializedName("title") val title: String?) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, lastSeenTs 1000 writes the int 1 and then the long 1000, while null writes
        // only the int 0.
        if (lastSeenTs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastSeenTs)
        }
        if (nextScheduleTs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(nextScheduleTs)
        }
        if (cancelled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean becomes an int, so true writes the flag 1 and then 1, while false writes
            // the flag 1 and then 0. The reader turns any nonzero value back into true.
            parcel.writeInt(if (cancelled) 1 else 0)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StreamData> {
        override fun createFromParcel(parcel: Parcel): StreamData {
            return StreamData(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<StreamData?> {
            return arrayOfNulls(size)
        }
    }

}
