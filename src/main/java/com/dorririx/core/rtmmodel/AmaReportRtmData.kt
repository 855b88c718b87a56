/*
 * Holds the report message's payload: a single nullable message id sent under "msg_id". Its parcel
 * form is one string, written and read inline by AmaReportRtm through the companion creator.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AmaReportRtmData constructor(
    @SerializedName("msg_id") private val messageId: String?
) : BaseRtmData() {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmaReportRtmData) return false

        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        return messageId?.hashCode() ?: 0
    }

    override fun toString(): String =
        "AmaReportRtmData(messageId=$messageId)"

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(messageId)
    }

    /**
     * The companion object is itself the creator, so AmaReportRtm calls
     * AmaReportRtmData.createFromParcel directly and writes no presence flag for the payload.
     */
    companion object CREATOR : Parcelable.Creator<AmaReportRtmData> {
        override fun createFromParcel(parcel: Parcel): AmaReportRtmData = AmaReportRtmData(
            messageId = parcel.readString()
        )

        override fun newArray(size: Int): Array<AmaReportRtmData?> = arrayOfNulls(size)
    }
}
