/*
 * Holds one page of live story data from the server: next and prev values, a list of story blocks,
 * a det object and optional feed metadata. The Parcel constructor and writeToParcel share one
 * fixed layout: next, prev, the block list, det through Java serialization, then the metadata
 * behind a presence flag.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.dorririx.platform.navigation.data.datamodel.BaseLiveStoryDet

data class LivePageServerData(

    @SerializedName("next")
    val next: String?,

    @SerializedName("prev")
    val prev: String?,

    @SerializedName("blocks")
    val storyBlocks: List<LiveStoryBlock>?,

    @SerializedName("det")
    val storyStoryDet: BaseLiveStoryDet,

    @SerializedName("meta")
    var liveFeedMeta: LiveFeedMeta?) : BaseModel(), Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run list@{
            // a leading 0 marks a null list, otherwise the size and the blocks follow
            return@list if (this == 0) null else {
                // Preallocates room for exactly the announced count. Each block then reads its own
                // fields in sequence.
                val size = parcel.readInt()
                val blocks = ArrayList<LiveStoryBlock>(size)
                for (i in 0 until size) {
                    blocks.add(LiveStoryBlock.CREATOR.createFromParcel(parcel))
                }
                blocks
            }
        },
        parcel.readSerializable() as BaseLiveStoryDet,
        parcel.readInt().run meta@{
            return@meta if (this != 0) LiveFeedMeta.CREATOR.createFromParcel(parcel) else null
        }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(next)
        parcel.writeString(prev)

        // Two blocks are written as [1, 2, block0, block1], an empty list as [1, 0] and null as
        // [0].
        storyBlocks?.let {
            parcel.writeInt(1)
            parcel.writeInt(storyBlocks.size)
            storyBlocks.forEach { it.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)

        parcel.writeSerializable(storyStoryDet)


        liveFeedMeta?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

    }

    /**
     * Looks up eid in det. It returns null when the lookup yields null, or when the lookup or the
     * BaseDetModel cast throws. The cast to T is not checked at runtime, so callers must ask for
     * the type actually stored under eid.
     */
    fun <T : BaseDetModel> getDetModel(eid: String): T? {
        var out: BaseDetModel? = null
        try {
            out = storyStoryDet.get(eid) as BaseDetModel?
        } catch (e: Exception) {
        }
        return out as? T
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivePageServerData> {
        override fun createFromParcel(parcel: Parcel): LivePageServerData {
            return LivePageServerData(parcel)
        }

        override fun newArray(size: Int): Array<LivePageServerData?> {
            return arrayOfNulls(size)
        }
    }
}
