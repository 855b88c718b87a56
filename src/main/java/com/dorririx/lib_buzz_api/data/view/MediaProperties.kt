/*
 * Stores an optional width, height and aspect ratio and parcels each one as a 0/1 presence int
 * followed, when 1, by the value, so nulls survive the round trip.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import android.os.Parcelable.Creator
import com.dorririx.composable_respository.Parcelable

// Width, height and aspect ratio of a media item.
data class MediaProperties(
        val width: Long?,
        val height: Long?,
        val aspectRatio : Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // For example, width 1080, height null and aspectRatio 1.5 write int 1, long 1080, int 0,
        // int 1, double 1.5.
        if (width == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(width)
        }

        if (height == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(height)
        }
        if(aspectRatio ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(aspectRatio)
        }
    }

    companion object CREATOR : Creator<MediaProperties> {
        override fun createFromParcel(parcel: Parcel): MediaProperties {
            // Reads must follow the width, height, aspect-ratio order of writeToParcel; each value
            // is read only after a marker other than 0.
            val width = if (parcel.readInt() == 0) null else parcel.readLong()
            val height = if (parcel.readInt() == 0) null else parcel.readLong()
            val aspectRatio = if (parcel.readInt() == 0) null else parcel.readDouble()

            return MediaProperties(width, height, aspectRatio)
        }

        override fun newArray(size: Int): Array<MediaProperties?> {
            return arrayOfNulls(size)
        }
    }


}
