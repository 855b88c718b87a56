/*
 * Represents one story entry whose fields Gson fills from short JSON keys, and which writeToParcel
 * and CREATOR.createFromParcel copy across Android Parcels. The two methods must write and read
 * fields in exactly the same order, because a Parcel holds no field names and any shift misreads
 * every later value. Each nullable Long and the query map is preceded by an int marker, 1 when
 * present and 0 when null, while nullable strings use the Parcel's own null handling. The nested
 * collapsing-tag model writes itself inline between message and urlList.
 */
package com.dorririx.platform.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel
import com.dorririx.platform.feed.data.models.detmodels.storydata.CollapsingTagConfigModel

data class StoryBlock(
    @SerializedName("sf")
    val showFollow: Boolean,
    @SerializedName("ty")
    val type: String,
    @SerializedName("iid")
    val identifierId: String?,
    @SerializedName("src_ty")
    val sourceType: String?,
    @SerializedName("id")
    val id: String,
    @SerializedName("time")
    val time: Long?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("collapsingTag")
    val collapsingTagConfigModel: CollapsingTagConfigModel,
    @SerializedName("sa")
    val urlList: List<String>,
    @SerializedName("unSkipTimeInMillis")
    val unSkipTimeInMS: Long?,
    @SerializedName("queryParams")
    var queryParams: Map<String, String>?
) : BaseModel() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (showFollow) 1 else 0)
            writeString(type)
            writeString(identifierId)
            writeString(sourceType)
            writeString(id)
            // For time = null only the 0 marker is written, and the reader then skips readLong.
            if (time != null) {
                writeInt(1)
                writeLong(time)
            } else {
                writeInt(0)
            }
            writeString(message)
            // The nested model must read back exactly what it writes here, or the urlList read
            // that follows starts at the wrong position.
            collapsingTagConfigModel.writeToParcel(this, 0)
            writeStringList(urlList)
            if (unSkipTimeInMS != null) {
                writeInt(1)
                writeLong(unSkipTimeInMS)
            } else {
                writeInt(0)
            }
            if (queryParams != null) {
                writeInt(1)
                // The layout is marker, count, then alternating key and value; a map of p to x and
                // q to y writes 1, 2, "p", "x", "q", "y".
                writeInt(queryParams!!.size)
                queryParams!!.forEach {
                    writeString(it.key)
                    writeString(it.value)
                }
            } else {
                writeInt(0)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StoryBlock> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): StoryBlock {

            val showFollow = source.readInt() != 0
            // The constructor needs type and id to be non-null, so a null string read here throws
            // from !!.
            val type = source.readString()!!
            val identifierId = source.readString()
            val sourceType = source.readString()
            val id = source.readString()!!
            val time = if (source.readInt() != 0) source.readLong() else null
            val message = source.readString()
            val collapsingTagConfigModel =
                CollapsingTagConfigModel.CREATOR.createFromParcel(source)
            val urlList = source.createStringArrayList()!!
            val unSkipTimeInMS = if (source.readInt() != 0) source.readLong() else null
            // Entries are stored as read, null keys and values included
            var queryMap: MutableMap<String?, String?>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                // LinkedHashMap keeps the entries in the order they were written; the loop counts
                // down size entries, reading each key before its value.
                queryMap = LinkedHashMap(size)
                var index = size
                while (index != 0) {
                    queryMap!![source.readString()] = source.readString()
                    index--
                }
            }
            return StoryBlock(
                showFollow,
                type,
                identifierId,
                sourceType,
                id,
                time,
                message,
                collapsingTagConfigModel,
                urlList,
                unSkipTimeInMS,
                queryMap as Map<String, String>?
            )
        }

        override fun newArray(size: Int): Array<StoryBlock?> = arrayOfNulls(size)
    }
}
