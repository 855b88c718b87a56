/*
 * Carries a request's URI, next and previous links, optional local data, a pagination switch and
 * an overlay web URL, and writes them into an Android Parcel. RequestCreator rebuilds the object
 * by reading the same fields in the same order, so the write and read sequences must change
 * together. Each nullable non-string field is preceded by a presence int, 0 for absent and 1 for
 * present.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class Request(
    var uri: String? = null,
    val next: String? = null,
    private val previous: String? = null,
    val localData: LocalRequestData? = null,
    val paginationDisabled: Boolean? = null,
    val overlayWebUrl: String? = null
) : BaseModel() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uri)
        out.writeString(next)
        out.writeString(previous)
        // The presence int tells createFromParcel whether to call LocalRequestData.CREATOR or to
        // return null without reading further.
        when (localData) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                localData.writeToParcel(out, flags)
            }
        }
        // A Boolean? takes two ints: null is 0, true is 1 then 1, and false is 1 then 0.
        when (paginationDisabled) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(if (paginationDisabled) 1 else 0)
            }
        }
        out.writeString(overlayWebUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    class RequestCreator : Parcelable.Creator<Request> {
        override fun createFromParcel(`in`: Parcel): Request {
            return Request(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                when (`in`.readInt()) {
                    0 -> null
                    else -> LocalRequestData.CREATOR.createFromParcel(`in`)
                },
                when (`in`.readInt()) {
                    0 -> null
                    else -> `in`.readInt() != 0
                },
                `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<Request?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Request> = RequestCreator()
    }
}
