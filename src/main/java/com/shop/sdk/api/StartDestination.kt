/*
 * Holds an optional destination string and an optional payload string, and parcels them by hand so
 * they can travel in an Intent or Bundle. Both strings are written and read in the same fixed
 * order.
 */
package com.shop.sdk.api

import android.os.Parcel
import android.os.Parcelable

data class StartDestination(
    val destination: String?,
    val destinationPayload: String? = null,
) : Parcelable {

    /**
     * Reads destination first, then payload, matching the order writeToParcel writes them.
     */
    private constructor(`in`: Parcel) : this(
        destination = `in`.readString(),
        destinationPayload = `in`.readString(),
    )

    override fun toString(): String {
        return "StartDestination(destination=$destination, destinationPayload=$destinationPayload)"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(destination)
            writeString(destinationPayload)
        }
    }

    companion object {
        /**
         * Android looks up this static CREATOR field to rebuild instances and arrays from a
         * Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StartDestination> = object : Parcelable.Creator<StartDestination> {
            override fun createFromParcel(source: Parcel): StartDestination {
                return StartDestination(source)
            }

            override fun newArray(size: Int): Array<StartDestination?> {
                return arrayOfNulls(size)
            }

        }
    }
}
