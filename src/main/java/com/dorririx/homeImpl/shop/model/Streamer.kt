/*
 * Describes a streamer's stream entry: name, follower count, user, channel and stream ids, start
 * time, title, reminder flag, image URL, a nested trailer model and a commerce flag. equals and
 * hashCode cover all eleven properties. writeToParcel and StreamerCreator follow one fixed
 * sequence. In that sequence, strings are written directly and nullable primitives and the trailer
 * each get a 0/1 presence int first. Adding or reordering a property means changing equals,
 * hashCode, writeToParcel and createFromParcel together.
 */
package com.dorririx.homeImpl.shop.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Each property takes the key named in its SerializedName annotation, which differs from the property name
 * for followers ("fc") and timeStamp ("startTime").
 */
class Streamer(@SerializedName("name")
                val name: String?,
               @SerializedName("fc")
                private val followers: Int?,
               @SerializedName("userId")
                private val userId: String?,
               @SerializedName("channelId")
                val channelId: String?,
               @SerializedName("streamId")
                val streamId: String?,
               @SerializedName("startTime")
                val timeStamp: Long?,
               @SerializedName("title")
                val title: String?,
               @SerializedName("reminderSet")
                private var isReminderSet: Boolean?,
               @SerializedName("bigSqImgUrl")
                val bigSqImgUrl: String?,
               @SerializedName("trailer")
                private val trailer: ContextTrailerModel?,
               @SerializedName("isCommerceWorthy")
                private val isCommerceWorthy: Boolean?) : Parcelable {

    /**
     * Compares every property, the private mutable isReminderSet included, and delegates the
     * trailer comparison to its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Streamer) return false

        if (name != other.name) return false
        if (followers != other.followers) return false
        if (userId != other.userId) return false
        if (channelId != other.channelId) return false
        if (streamId != other.streamId) return false
        if (timeStamp != other.timeStamp) return false
        if (title != other.title) return false
        if (isReminderSet != other.isReminderSet) return false
        if (bigSqImgUrl != other.bigSqImgUrl) return false
        if (trailer != other.trailer) return false
        if (isCommerceWorthy != other.isCommerceWorthy) return false
        return true
    }

    /**
     * Null properties contribute 0 (the explicit ?: 0 on streamId has the same effect), so an
     * instance with every field null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + followers.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + channelId.hashCode()
        result = 31 * result + (streamId?.hashCode() ?: 0)
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + isReminderSet.hashCode()
        result = 31 * result + bigSqImgUrl.hashCode()
        result = 31 * result + trailer.hashCode()
        result = 31 * result + isCommerceWorthy.hashCode()
        return result
    }

    override fun toString(): String {
        return "Streamer(name=$name, followers=$followers, userId=$userId, channelId=$channelId, streamId=$streamId, timeStamp=$timeStamp, title=$title, isReminderSet=$isReminderSet, bigSqImgUrl=$bigSqImgUrl, trailer=$trailer, isCommerceWorthy=$isCommerceWorthy)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sequence: name, followers marker and int, userId, channelId, streamId, timeStamp marker and
     * long, title, reminder marker and int, bigSqImgUrl, trailer marker and body, commerce marker
     * and int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        if (followers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(followers)
        }
        out.writeString(userId)
        out.writeString(channelId)
        out.writeString(streamId)
        if (timeStamp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(timeStamp)
        }
        out.writeString(title)
        // isReminderSet is a var, so Kotlin will not smart-cast the property after a null check;
        // the local val makes the Boolean usable in the if below.
        val reminderSet = isReminderSet
        if (reminderSet == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (reminderSet) 1 else 0)
        }

        out.writeString(bigSqImgUrl)

        if (trailer == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The trailer writes its own fields inline after the marker. The creator hands the
            // parcel to ContextTrailerModel.CREATOR at this same point, so that pair must consume
            // exactly what is written here or the commerce flag is read from the wrong place.
            trailer.writeToParcel(out, flags)
        }

        if (isCommerceWorthy == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Written last, so it is the final marker and value the creator reads.
            out.writeInt(if (isCommerceWorthy) 1 else 0)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Streamer> = StreamerCreator()
    }
    class StreamerCreator : Parcelable.Creator<Streamer> {
        override fun createFromParcel(parcel: Parcel): Streamer {
            // Reads mirror the write sequence: with followers null the parcel has 0 after the
            // name, no int is consumed, and the next readString yields userId.
            return Streamer(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt() != 0, parcel.readString(),
                    if (parcel.readInt() == 0) null else ContextTrailerModel.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        /**
         * Required by Parcelable.Creator, it returns an array whose slots are all null.
         */
        override fun newArray(size: Int): Array<Streamer?> {
            return arrayOfNulls(size)
        }
    }
}
