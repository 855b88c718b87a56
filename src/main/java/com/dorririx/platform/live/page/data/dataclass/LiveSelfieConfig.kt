/*
 * Holds the selfie settings for a live page, filled by Gson from the JSON keys named in the
 * annotations and sent between Android components in a Parcel. writeToParcel and
 * LiveSelfieConfigCreator.createFromParcel must walk the fields in the same order, because a
 * Parcel stores no field names. The nullable Boolean is stored as a presence flag followed by its
 * value, while the strings go through writeString/readString, which carry null themselves. equals,
 * hashCode and toString cover all eight properties, so two configs parsed from identical JSON
 * compare equal.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

class LiveSelfieConfig(
    @SerializedName("enabled")
    val enabled: Boolean?,

    @SerializedName("poseImgUrl")
    val poseImgUrl: String?,

    @SerializedName("autographUrl")
    val autographUrl: String?,

    @SerializedName("frameUrl")
    val frameUrl: String?,

    @SerializedName("selfieCreatorName")
    val creatorName: String?,

    @SerializedName("filterInfo")
    val filterInfo: String?,

    @SerializedName("shaderUrl")
    val shaderUrl: String?,

    @SerializedName("shaderIdUrl")
    val shaderIdUrl: String?
) : BaseModel() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveSelfieConfig> =
            LiveSelfieConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveSelfieConfig) return false

        if (enabled != other.enabled) return false
        if (poseImgUrl != other.poseImgUrl) return false
        if (autographUrl != other.autographUrl) return false
        if (frameUrl != other.frameUrl) return false
        if (creatorName != other.creatorName) return false
        if (filterInfo != other.filterInfo) return false
        if (shaderUrl != other.shaderUrl) return false
        if (shaderIdUrl != other.shaderIdUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, and each step multiplies by 31 before adding the next field, so a
        // config whose properties are all null hashes to 0.
        var result = enabled?.hashCode() ?: 0
        result = 31 * result + (poseImgUrl?.hashCode() ?: 0)
        result = 31 * result + (autographUrl?.hashCode() ?: 0)
        result = 31 * result + (frameUrl?.hashCode() ?: 0)
        result = 31 * result + (creatorName?.hashCode() ?: 0)
        result = 31 * result + (filterInfo?.hashCode() ?: 0)
        result = 31 * result + (shaderUrl?.hashCode() ?: 0)
        result = 31 * result + (shaderIdUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveSelfieConfig(enabled=$enabled, poseImgUrl=$poseImgUrl, autographUrl=$autographUrl, frameUrl=$frameUrl, creatorName=$creatorName, filterInfo=$filterInfo, shaderUrl=$shaderUrl, shaderIdUrl=$shaderIdUrl)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null enabled writes a single 0, true writes 1 then 1, and false writes 1 then 0, which
        // is why the reader reads a second int only when the first is non-zero.
        if (enabled == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (enabled) 1 else 0)
        }
        // The strings follow in constructor order because createFromParcel reads them back by
        // position into the same parameters.
        dest.writeString(poseImgUrl)
        dest.writeString(autographUrl)
        dest.writeString(frameUrl)
        dest.writeString(creatorName)
        dest.writeString(filterInfo)
        dest.writeString(shaderUrl)
        dest.writeString(shaderIdUrl)
    }

    class LiveSelfieConfigCreator : Parcelable.Creator<LiveSelfieConfig> {
        override fun createFromParcel(parcel: Parcel): LiveSelfieConfig {
            // Kotlin evaluates arguments left to right, so the flag and value ints are read before
            // the seven strings, matching the write order.
            return LiveSelfieConfig(
                if (parcel.readInt() == 0) null else if (parcel.readInt() == 0) false else true,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveSelfieConfig?> {
            return arrayOfNulls(size)
        }
    }
}
