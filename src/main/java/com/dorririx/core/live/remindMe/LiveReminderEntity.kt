/*
 * Room row for a reminder tied to a streamer id and a scheduled time, indexed on `scheduled_time`.
 * It implements `Parcelable` by hand so it can be passed through parcels.
 */
package com.dorririx.core.live.remindMe

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Keep
@Entity(indices = [Index(value = ["scheduled_time"])])
data class LiveReminderEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "streamer") val streamerId: String,
    @ColumnInfo(name = "scheduled_time") val scheduledTime: Long
) : Parcelable {

    /**
     * Fields are written in the order id, streamerId, scheduledTime. `createFromParcel` must read
     * them in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(streamerId)
        parcel.writeLong(scheduledTime)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveReminderEntity> {
        override fun createFromParcel(parcel: Parcel): LiveReminderEntity {
            return LiveReminderEntity(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LiveReminderEntity?> {
            return arrayOfNulls(size)
        }
    }
}
