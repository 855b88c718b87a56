/*
 * Carries one page of feed data: the next-page token, story blocks, detail models, channel
 * metadata and channel id, parsed by Gson and exposed through FeedDataParser. Detail models are
 * fetched by key and type through getDetModel. writeToParcel and ParcelCreator share a positional
 * layout that nests StoryBlock and ChannelMeta records inline and stores StoryDet as a
 * Serializable.
 */
package com.dorririx.platform.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.dorririx.platform.feed.data.models.detmodels.StoryDet
import com.dorririx.platform.feed.domain.data.parser.FeedDataParser

data class FeedServerData(
      @SerializedName("next") private val next: String?,
      @SerializedName("sendUnseen") private val sendUnseen: Boolean,
      @SerializedName("blocks") private val storyBlocks: List<StoryBlock>,
      @SerializedName("det") val storyStoryDet: StoryDet,
      @SerializedName("meta") private val channelMeta: ChannelMeta,
      @SerializedName("cid") private val channelId: String?
) : BaseModel(), FeedDataParser {

    /**
     * Any exception from the lookup or the cast yields null. The cast to T is checked against
     * clazz.
     */
    override fun <T : BaseDetModel> getDetModel(key: String, clazz: Class<T>): T? {
        return try {
            clazz.cast(storyStoryDet[key])
        } catch (ex: Exception) {
            null
        }
    }

    override fun getChannelMeta() = channelMeta

    override fun getStoryBlocks() = storyBlocks

    /**
     * Returns the same list as getStoryBlocks.
     */
    fun getBlocks() = storyBlocks

    override fun next(): String? {
        return next
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.next)
        dest.writeInt(if (sendUnseen) 1 else 0)
        // The count goes first so the reader knows how many inline StoryBlock records follow.
        dest.writeInt(storyBlocks.size)
        for (storyBlock in storyBlocks) {
            storyBlock.writeToParcel(dest, 0)
        }
        dest.writeSerializable(storyStoryDet)
        channelMeta.writeToParcel(dest, 0)
        dest.writeString(channelId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedServerData> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<FeedServerData> {
        override fun createFromParcel(parcel: Parcel): FeedServerData {

            // Fields are read in exactly the order writeToParcel wrote them.
            val nextPage = parcel.readString()
            val sendUnseen = parcel.readInt() != 0
            val blocksCnt = parcel.readInt()

            val storyBlocks = ArrayList<StoryBlock>(blocksCnt)
            (1..blocksCnt).forEach {
                storyBlocks.add(StoryBlock.CREATOR.createFromParcel(parcel))
            }

            // The cast holds because writeToParcel writes a non-null StoryDet at this position.
            val storyDet = parcel.readSerializable() as StoryDet
            // This read must follow the StoryDet read, mirroring writeToParcel.
            val channelMeta = ChannelMeta.CREATOR.createFromParcel(parcel)

            val channelId = parcel.readString()

            return FeedServerData(nextPage, sendUnseen, storyBlocks, storyDet, channelMeta, channelId)
        }

        override fun newArray(size: Int): Array<FeedServerData?> {
            return arrayOfNulls(size)
        }
    }
}
