/*
 * StoryBlock holds one block of a story row, filled by Gson from the short JSON keys in its
 * SerializedName annotations, and can be passed between Android components as a Parcelable.
 * writeToParcel writes the eleven fields in a fixed order, and the private Parcel constructor
 * reads them back in that same order. Each nullable Long and the query map is preceded by an int
 * flag: 0 when absent, 1 when a value follows. Android rebuilds instances through CREATOR. equals,
 * hashCode and toString are written out by hand over all eleven fields.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Represents the Story Block for Story unit row.
 * @property collapsingTagConfigModel ctc config info.
 * @property id storyId.
 * @property identifierId Identifier of the block.
 * @property time the time of the block.
 * @property type Type of story.
 * @property showFollow Whether should a follow button be shown on the story or not.
 * @property sourceType source type of the block.
 * @property message message information
 * @property unSkipTimeInMS un-skip time in millis.
 * @property queryParams query params of the block.
 * @property urlList a list of urls.
 */
data class StoryBlock(
        @SerializedName("sf") private val showFollow: Boolean,
        @SerializedName("ty") private val type: String,
        @SerializedName("iid") private val identifierId: String?,
        @SerializedName("src_ty") private val sourceType: String?,
        @SerializedName("id") private val id: String,
        @SerializedName("time") private val time: Long?,
        @SerializedName("message") private val message: String?,
        @SerializedName("collapsingTag") private val collapsingTagConfigModel: CollapsingTagConfigModel,
        @SerializedName("sa") private val urlList: List<String>,
        @SerializedName("unSkipTimeInMillis") private val unSkipTimeInMS: Long?,
        @SerializedName("queryParams") private var queryParams: MutableMap<String, String>?
) : BaseModel() {
    /**
     * Reads must mirror writeToParcel field by field, since a Parcel carries no field names and
     * any reorder shifts every later read. The unchecked cast applies to the query map built
     * below.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel)
            : this(
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            when(parcel.readInt()) {
                // A 0 flag means nothing else was written for this field, so no long is read. For
                // example, a time of 1500 arrives as int 1 followed by long 1500.
                0 -> null
                else -> parcel.readLong()
            },
            parcel.readString(),
            CollapsingTagConfigModel.CREATOR.createFromParcel(parcel),
            parcel.createStringArrayList()!!,
            when(parcel.readInt()) {
                0 -> null
                else -> parcel.readLong()
            },
            when (parcel.readInt()) {
                0 -> null
                else -> {
                    // The entry count comes first, and the map is presized from it. LinkedHashMap
                    // keeps the pairs in the order they were written.
                    val queryParamsReadSize = parcel.readInt()
                    val queryParams = LinkedHashMap<String?, String?>(queryParamsReadSize)

                    for (i in 0 until queryParamsReadSize) {
                        // Kotlin evaluates the index before the assigned value, so the key is read
                        // first, matching the key-then-value order written in writeToParcel.
                        queryParams[parcel.readString()] = parcel.readString()
                    }

                    // Null keys and values are kept as they were written.
                    queryParams as MutableMap<String, String>
                }
            })

    /**
     * Writes data to the parcelable.
     *
     * @see {@link Parcelable.writeToParcel}
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if(showFollow) 1 else 0)
        out.writeString(type)
        out.writeString(identifierId)
        out.writeString(sourceType)
        out.writeString(id)
        when(time) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeLong(time!!)
            }
        }
        out.writeString(message)
        // The nested model is written inline with no presence flag. The constructor reads it back
        // at this same position through CollapsingTagConfigModel.CREATOR.
        this.collapsingTagConfigModel.writeToParcel(out, flags)
        // This pairs with createStringArrayList in the constructor, which is force-unwrapped
        // because urlList is never null.
        out.writeStringList(urlList)
        when(unSkipTimeInMS) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeLong(unSkipTimeInMS!!)
            }
        }
        when(queryParams) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // The size is written before the entries so that the reader knows how many pairs
                // to read. For example, {"a":"1"} becomes 1, 1, "a", "1": the presence flag, the
                // size, then each key and value.
                out.writeInt(queryParams!!.size)

                for ((k, v) in queryParams!!) {
                    out.writeString(k)
                    out.writeString(v)
                }
            }
        }
    }

    /**
     * Returns 0 because no special objects, such as file descriptors, are written.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is StoryBlock) return false
        if(other.showFollow != this.showFollow) return false
        if(other.type != this.type) return false
        if(other.identifierId != this.identifierId) return false
        if(other.sourceType != this.sourceType) return false
        if(other.id != this.id) return false
        if(other.time != this.time) return false
        if(other.message != this.message) return false
        if(other.collapsingTagConfigModel != this.collapsingTagConfigModel) return false
        if(other.urlList != this.urlList) return false
        if(other.unSkipTimeInMS != this.unSkipTimeInMS) return false
        if(other.queryParams != this.queryParams) return false
        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, and a null field adds 0. It uses
     * the same fields as equals, so equal blocks hash alike.
     */
    override fun hashCode(): Int {
        var result = showFollow.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (identifierId?.hashCode() ?: 0)
        result = 31 * result + (sourceType?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + collapsingTagConfigModel.hashCode()
        result = 31 * result + urlList.hashCode()
        result = 31 * result + (unSkipTimeInMS?.hashCode() ?: 0)
        result = 31 * result + (queryParams?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StoryBlock(showFollow=$showFollow, type=$type, identifierId=$identifierId, sourceType=$sourceType, id=$id, time=$time, message=$message, collapsingTagConfigModel=$collapsingTagConfigModel, urlList=$urlList, unSkipTimeInMS=$unSkipTimeInMS, queryParams=$queryParams)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryBlock> = StoryBlockParcelCreator()
    }

    class StoryBlockParcelCreator : Parcelable.Creator<StoryBlock> {
        override fun createFromParcel(parcel: Parcel) = StoryBlock(parcel)

        /**
         * Gives an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<StoryBlock?> = arrayOfNulls(size)
    }
}
