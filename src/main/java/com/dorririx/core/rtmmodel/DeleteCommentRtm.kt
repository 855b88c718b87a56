/*
 * Models a delete-comment real-time message: a sender uid and role, a DeleteCommentRtmData
 * payload, an id, a timestamp and a type tag, each mapped to a JSON key by Gson. Parcelable is
 * hand-written, so writeToParcel and CREATOR.createFromParcel must keep the same field order.
 * fromLiveSpec fills the sender fields from a LiveSpec and leaves id, ts and ty to the defaults.
 * channelMessageRequest links the outgoing request to the payload's target.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import app.messaging.ChannelMessageRequest
import java.util.UUID

/**
 * Defaults give each new message a random UUID id, the current time in milliseconds and the type
 * "dc". Unparceled messages skip them because every argument is passed.
 */
data class DeleteCommentRtm(
        @field:SerializedName("cb_uid") override val cbUid: String?,
        @field:SerializedName("cb_role") override val cbRole: Int?,
        @field:SerializedName("data") override val data: DeleteCommentRtmData,
        @field:SerializedName("id") override val id: String? = UUID.randomUUID().toString(),
        @field:SerializedName("ts") override var ts: Long? = System.currentTimeMillis(),
        @field:SerializedName("ty") override val ty: String? = "dc"
): RtmMessage() {
    /**
     * Takes the request built by RtmMessage and sets its replyId to data.targetId, so a null
     * targetId gives a null replyId.
     */
    override val channelMessageRequest: ChannelMessageRequest
        get() {
        val channelMessageRequest = super.channelMessageRequest
        channelMessageRequest.replyId = data.targetId
        return channelMessageRequest
    }

    override fun describeContents()  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(cbUid)
        // Nullable numbers are written as a presence flag (0 for null, 1 for set) followed by the
        // value. createFromParcel reads the flag first to decide whether a value follows.
        if (cbRole == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(cbRole)
        }
        data.writeToParcel(this, flags)
        writeString(id)
        if (ts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(ts!!)
        }
        writeString(ty)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteCommentRtm> = object : Parcelable.Creator<DeleteCommentRtm> {
            override fun createFromParcel(parcel: Parcel): DeleteCommentRtm {
                return DeleteCommentRtm(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcelableCreator<DeleteCommentRtmData>().createFromParcel(parcel),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString()
                )
            }
            override fun newArray(size: Int) = arrayOfNulls<DeleteCommentRtm>(size)
        }

        /**
         * A null liveSpec gives a null cbUid and cbRole. The role is sent as the enum ordinal, so
         * reordering that enum changes the value sent.
         */
        fun fromLiveSpec(liveSpec: LiveSpec?, data: DeleteCommentRtmData): DeleteCommentRtm {
            return DeleteCommentRtm(liveSpec?.userId, liveSpec?.clientRole?.ordinal, data)
        }
    }

}
