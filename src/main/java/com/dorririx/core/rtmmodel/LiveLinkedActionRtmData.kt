/*
 * Holds the linked-action payload: a path, an optional string-to-string params map and a target
 * id, plus a mutable extras field. Equality, hashing, toString and the Parcel form cover only
 * path, params and targetId. Because extras is left out of all of them, a copy rebuilt by
 * createFromParcel always has extras set to null.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

class LiveLinkedActionRtmData(
        @com.google.gson.annotations.SerializedName("path_v1") val path: String?,
        @com.google.gson.annotations.SerializedName("params") val params: HashMap<String, String>?,
        @com.google.gson.annotations.SerializedName("target_id") val targetId: String?
) : BaseRtmData(), RtmTag {

    var extras: RtmPayload? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveLinkedActionRtmData) return false

        if (path != other.path) return false
        if (params != other.params) return false
        if (targetId != other.targetId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = path?.hashCode() ?: 0
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + (targetId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveLinkedActionRtmData(path=$path, params=$params, targetId=$targetId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        // params is written as a flag (0 for null), then the entry count, then each key and value
        // in the map's iteration order. An empty map writes 1 and 0 with no entries.
        if (params == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(params.size)
            for ((key, value) in params) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        parcel.writeString(targetId)
    }

    companion object CREATOR : Parcelable.Creator<LiveLinkedActionRtmData> {
        override fun createFromParcel(parcel: Parcel): LiveLinkedActionRtmData {
            val path = parcel.readString()
            val params = when(parcel.readInt()) {
                0 -> null
                else -> {
                    // The stored size serves both as the HashMap's initial capacity and as the
                    // number of key/value string pairs to read. Each pair is read key first, just
                    // as it was written.
                    val size = parcel.readInt()
                    HashMap<String, String>(size).also{ params ->
                        repeat(size) {
                            params[parcel.readString()!!] = parcel.readString()!!
                        }
                    }
                }
            }
            val targetId = parcel.readString()
            return LiveLinkedActionRtmData(path, params, targetId)
        }

        override fun newArray(size: Int): Array<LiveLinkedActionRtmData?> {
            return arrayOfNulls(size)
        }
    }
}
