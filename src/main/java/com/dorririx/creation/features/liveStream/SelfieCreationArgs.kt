/*
 * Arguments for creating a selfie on a channel's stream. They are read from JSON through Moshi and
 * passed between Android components as a Parcel. channelId and streamId go to
 * BillboardSelfieCommonArgs. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order, including the flag-based encoding of the nullable count and of the boolean.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SelfieCreationArgs(
        override val channelId: String,
        override val streamId: String,
        @Json(name = "selfieCreatorName")
        val creatorName: String = "",
        @Json(name = "poseImgUrl")
        val poseImgUrl: String?,
        @Json(name = "autographUrl")
        val autographUrl: String?,
        @Json(name = "frameUrl")
        val frameUrl: String?,
        @Json(name = "viewCount")
        val viewCount: Long?,
        val isBillBoardVisible: Boolean,
        @Json(name = "filterInfo")
        val filterInfo: String? = null,
        @Json(name = "shaderUrl")
        val shaderUrl: String? = null,
        @Json(name = "shaderIdUrl")
        val shaderIdUrl: String? = null
) : BillboardSelfieCommonArgs(channelId, streamId) {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelId)
        out.writeString(streamId)
        out.writeString(creatorName)
        out.writeString(poseImgUrl)
        out.writeString(autographUrl)
        out.writeString(frameUrl)
        // A nullable Long is written as a flag int: 0 alone for null, or 1 followed by the value.
        if(viewCount == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(viewCount)
        }

        // Stored as 1 or 0 and read back as true for any non-zero int.
        out.writeInt(if (isBillBoardVisible) 1 else 0)
        out.writeString(filterInfo)
        out.writeString(shaderUrl)
        out.writeString(shaderIdUrl)

    }

    /**
     * The companion object is named CREATOR, so it is the static Parcelable creator that Android
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<SelfieCreationArgs> {
        override fun createFromParcel(parcel: Parcel): SelfieCreationArgs {
            // Arguments follow the write order. creatorName uses `!!` because it was written
            // non-null. The viewCount flag is read before the long, and the long is read only when
            // the flag is non-zero.
            return SelfieCreationArgs(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readInt() != 0, parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SelfieCreationArgs?> {
            return arrayOfNulls(size)
        }
    }
}
