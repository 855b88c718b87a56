/*
 * Holds the data of one feed page and serves it through PagingStrategy: the story blocks, the
 * next-page value, StoryDet indexed by eid, channel metadata and the channel id. getDetail looks
 * an eid up in StoryDet and returns the result only when it matches the requested class.
 * writeToParcel and CREATOR share a layout with a counted block list and StoryDet stored as a
 * Serializable.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.feed.data.models.ChannelMeta
import com.dorririx.platform.feed.data.models.StoryBlock
import com.dorririx.platform.navigation.data.datamodel.BaseDetModel
import paging.PagingStrategy
import com.google.gson.annotations.SerializedName

data class FeedServerData(
        @SerializedName("next") private val next: String?,
        @SerializedName("sendUnseen") private val sendUnseen: Boolean,
        @SerializedName("blocks") private val storyBlocks: List<StoryBlock>,
        @SerializedName("det") val storyStoryDet: StoryDet,
        @SerializedName("meta") private val channelMeta: ChannelMeta,
        @SerializedName("cid") private val channelId: String?
) : BaseModel(), PagingStrategy {
    override fun getStoryBlocks(): List<StoryBlock> {
        return storyBlocks
    }

    override fun next(): String? {
        return next
    }

    override fun <T : BaseDetModel> getDetail(eid: String, clazz: Class<T>): T? {
        // Returns null if the lookup throws. The cast to T is checked against clazz.
        return try {
            // A value of another type makes cast throw ClassCastException, which the catch turns
            // into null. A lookup that yields null passes through cast as null.
            clazz.cast(storyStoryDet[eid])
        } catch (e: Exception) {
            null
        }
    }

    override fun getChannelMeta(): ChannelMeta {
        return channelMeta
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(next)
        parcel.writeInt(if (sendUnseen) 1 else 0)
        // The count goes first so the reader knows how many parcelables follow. For example, three
        // blocks write 3, then three entries.
        parcel.writeInt(storyBlocks.size)
        for (block in storyBlocks) {
            parcel.writeParcelable(block, flags)
        }
        parcel.writeSerializable(storyStoryDet)
        parcel.writeParcelable(channelMeta, flags)
        parcel.writeString(channelId)
    }

    companion object CREATOR : Parcelable.Creator<FeedServerData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): FeedServerData {

            val next: String? = parcel.readString()
            val sendUnseen: Boolean = parcel.readInt() != 0
            val listSize: Int = parcel.readInt()
            // Elements are nullable because readParcelable can return null, and the list is then
            // cast unchecked to List<StoryBlock>.
            val storyBlocks: ArrayList<StoryBlock?> = ArrayList(listSize)
            for (i in 0 until listSize) {
                storyBlocks.add(parcel.readParcelable(FeedServerData::class.java.classLoader))
            }
            // Reads StoryDet and ChannelMeta in the same order writeToParcel wrote them.
            val storyStoryDet: StoryDet = parcel.readSerializable() as StoryDet
            val channelMeta: ChannelMeta = parcel.readParcelable<ChannelMeta>(FeedServerData::class.java.classLoader) as ChannelMeta
            val channelId: String? = parcel.readString()

            return FeedServerData(next, sendUnseen, storyBlocks as List<StoryBlock>, storyStoryDet, channelMeta, channelId)
        }

        override fun newArray(size: Int): Array<FeedServerData?> {
            return arrayOfNulls(size)
        }
    }
}
