/*
 * Describes one story entry on a live page, parsed by Gson from short JSON keys and exposed
 * through the LinkClickListener getters for its id, type and identifier id. The id and type are
 * private and non-null and are read back from a Parcel with !!, so a parcel that carries null for
 * either throws NullPointerException on creation. The nullable time and exploreBlock are each
 * written as a presence int followed by the value, and the creator must read them in exactly that
 * order.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import listener.LinkClickListener
import com.google.gson.annotations.SerializedName

class LiveStoryBlock(
    @SerializedName("id")
    private val storyId: String,

    @SerializedName("ty")
    private val storyType: String,

    @SerializedName("iid")
    private val identifierId: String?,

    @SerializedName("time")
    val time: Long?,

    @SerializedName("exploreBlock")
    val exploreBlock: Boolean?

) : BaseModel(), LinkClickListener {

    override fun getId(): String {
        return storyId
    }

    override fun getType(): String = storyType

    override fun getIdentifierId(): String? = identifierId

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveStoryBlock) return false

        if (storyId != other.storyId) return false
        if (storyType != other.storyType) return false
        if (identifierId != other.identifierId) return false
        if (time != other.time) return false
        if (exploreBlock != other.exploreBlock) return false

        return true
    }

    override fun hashCode(): Int {
        // storyId and storyType can't be null, so they hash directly, while the optional fields
        // add 0 when null.
        var result = storyId.hashCode()
        result = 31 * result + storyType.hashCode()
        result = 31 * result + (identifierId?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (exploreBlock?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveStoryBlock(id=$storyId, type=$storyType, identifierId=$identifierId, time=$time, isExploreBlock=$exploreBlock)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(storyId)
        dest.writeString(storyType)
        dest.writeString(identifierId)
        // time uses a 0/1 flag before a long, so time = 5000 writes 1 then 5000, and null writes
        // only 0.
        if (time == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(time!!)
        }

        // exploreBlock comes last, as a flag and then 1 or 0 for its value when present.
        if (exploreBlock == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (exploreBlock) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStoryBlock> =
            LiveStoryBlockCreator()
    }

    class LiveStoryBlockCreator : Parcelable.Creator<LiveStoryBlock> {
        override fun createFromParcel(parcel: Parcel): LiveStoryBlock {
            // The reads must stay in writeToParcel's order: two strings, the identifier, the time
            // flag and long, then the exploreBlock flag and value.
            return LiveStoryBlock(
                parcel.readString()!!, //storyId: String,
                parcel.readString()!!, //storyType: String,
                parcel.readString(), //identifierId: String?,
                if (parcel.readInt() == 0) null else parcel.readLong(), //time: Long?,
                if (parcel.readInt() == 0) null else if (parcel.readInt() == 0) false else true //exploreBlock: Boolean?,
            )
        }

        override fun newArray(size: Int): Array<LiveStoryBlock?> {
            return arrayOfNulls(size)
        }
    }
}
