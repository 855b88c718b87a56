/*
 * Holds one response message made of user metadata, FL data, a comment, a pinned flag, a comment
 * id and a transaction id, read from JSON by their serialized names. writeToParcel puts each
 * nullable object or Boolean behind a 0/1 presence flag. createFromParcel reads the same flags and
 * values in the same order and hands nested objects to their own creators. Any field added,
 * removed or reordered must change both methods together.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AmaResponseRtmData (
    @SerializedName("user_meta") val userMeta: UserMeta?,
    @SerializedName("fl_data") private val flData: FlData?,
    @SerializedName("comment_data") val commentData: CommentData?,
    @SerializedName("is_pind") private val isPinned: Boolean?,
    @SerializedName("cmtId") val cmtId: String?,
    @SerializedName("t_id") private val transactionId: String?) : BaseRtmData(),
    RtmMarker2, Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (userMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object is written inline after its flag, and the reader passes the same
            // parcel position to UserMeta.CREATOR, so the nested write and read must use the same
            // bytes.
            userMeta.writeToParcel(parcel, flags)
        }
        if (flData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            flData.writeToParcel(parcel, flags)
        }
        if (commentData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            commentData.writeToParcel(parcel, flags)
        }
        if (isPinned == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as Int: true writes 1 then 1, false writes 1 then 0, and null
            // writes only 0.
            parcel.writeInt(if (isPinned) 1 else 0)
        }
        // The strings need no presence flag because writeString and readString carry null
        // themselves. They must stay last and in this order to match the constructor arguments.
        parcel.writeString(cmtId)
        parcel.writeString(transactionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AmaResponseRtmData> {
            override fun createFromParcel(parcel: Parcel): AmaResponseRtmData {
        // Arguments are evaluated left to right, so each flag readInt runs just before its value
        // is read, which mirrors writeToParcel.
        return AmaResponseRtmData(
                if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<CommentData>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
            parcel.readString()

        )
    }

    override fun newArray(size: Int): Array<AmaResponseRtmData?> {
        return arrayOfNulls(size)
    }
}}
