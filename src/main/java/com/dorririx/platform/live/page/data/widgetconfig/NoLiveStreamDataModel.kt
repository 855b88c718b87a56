/*
 * Holds three nullable strings that Gson fills from the JSON keys id, ty and imgUrl and that a
 * hand-written Parcelable implementation writes and reads back. Equality, hashing and toString use
 * just these three, so writeToParcel and the nested creator must agree on their order.
 */
package com.dorririx.platform.live.page.data.widgetconfig

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel

import com.google.gson.annotations.SerializedName

class NoLiveStreamDataModel(
    @SerializedName("id")
    val id: String?,
    @SerializedName("ty")
    val type: String?,
    @SerializedName("imgUrl")
    val imageUrl: String?
) : BaseDetModel() {
    /**
     * Not written to or read from the parcel, and left out of equals and hashCode.
     */
    private val sourceTag: String = "nlsc"

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is NoLiveStreamDataModel) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        // Each step multiplies by 31 and a null field adds 0, so an instance with all three fields
        // null hashes to 0.
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NoLiveStreamDataModel(id=$id, type=$type, imageUrl=$imageUrl)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(type)
        out.writeString(imageUrl)
    }

    class NoLiveStreamDataModelCreator : Parcelable.Creator<NoLiveStreamDataModel> {

        override fun createFromParcel(`in`: Parcel): NoLiveStreamDataModel {
            return NoLiveStreamDataModel(
                id = `in`.readString(), type = `in`.readString(), imageUrl = `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<NoLiveStreamDataModel?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NoLiveStreamDataModel> = NoLiveStreamDataModelCreator()
    }

}
