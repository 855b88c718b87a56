/*
 * Holds a gift event's payload: optional user, follow and comment data, plus an animation duration
 * and a price. It is parsed from JSON under the serialized names and parcelled as a unit.
 * writeToParcel writes three flagged optional blocks and then two raw longs, and createFromParcel
 * reads them back in exactly that order. GiftRtm embeds this parcel data with no flag of its own,
 * so any change here shifts everything GiftRtm writes after it.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GiftingRtmData(@SerializedName("user_meta") override val userMeta: UserMeta?,
                          @SerializedName("fl_data") private val flData: FlData?,
                          @SerializedName("comment_data") override val commentData: CommentData?,
                          @SerializedName("duration") private val animationDuration: Long,
                          @SerializedName("price") private val price: Long) : BaseRtmData(), RtmUserInfo, RtmMarker {

    /**
     * Gives outside code read access to the price, which the constructor keeps private.
     */
    fun getPrice(): Long {
        return price
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.userMeta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.userMeta.writeToParcel(dest, flags)
        }
        if (this.flData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.flData.writeToParcel(dest, flags)
        }
        if (this.commentData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.commentData.writeToParcel(dest, flags)
        }
        // These non-nullable primitives need no presence flag. They must stay last, with duration
        // before price, to match the two readLong calls in createFromParcel.
        dest.writeLong(this.animationDuration)
        dest.writeLong(this.price)
    }

    companion object CREATOR : Parcelable.Creator<GiftingRtmData> {
        override fun createFromParcel(parcel: Parcel): GiftingRtmData {
            // Each optional block is read as a flag and then, only when the flag is nonzero, the
            // nested object. For example, flags 0, 1, 0 read FlData alone before the two longs.
            return GiftingRtmData(if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<CommentData>().createFromParcel(parcel),
                    parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<GiftingRtmData?> {
            return arrayOfNulls(size)
        }
    }
}
