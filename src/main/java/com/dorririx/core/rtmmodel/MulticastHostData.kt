/*
 * Holds one host entry from a multicast session: user metadata, RTC and RTM identifiers, and three
 * optional boolean states. Gson fills the fields from JSON. The Parcelable methods give a
 * flag-prefixed binary form, and writeToParcel and CREATOR must keep the same field order.
 * isComplete checks whether the identifying fields arrived.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

/**
 * The JSON key for rtcId is "rtcUid", so renaming the property does not change the wire name, but
 * changing the annotation does.
 */
class MulticastHostData(
        @SerializedName("user_meta")
        val userMeta: UserMeta?,
        @SerializedName("rtcUid")
        val rtcId: Int?,
        @SerializedName("rtmId")
        val rtmId: String?,
        @SerializedName("mute")
        val muteStatus: Boolean?,
        @SerializedName("host")
        val isHost: Boolean?,
        @SerializedName("requireAv")
        val requiresAV: Boolean?
) : BaseModel() {

    /**
     * Only userMeta, rtcId and rtmId are checked. A host with all three set counts as complete
     * even when muteStatus, isHost and requiresAV are null.
     */
    val isComplete get() = userMeta != null && rtcId != null && rtmId != null

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MulticastHostData> = object: Parcelable.Creator<MulticastHostData> {
            override fun createFromParcel(parcel: Parcel): MulticastHostData {
                // Every field except rtmId is read behind an int presence flag. Booleans come back
                // as int != 0, so any non-zero stored value reads as true.
                return MulticastHostData(
                        if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MulticastHostData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // userMeta writes a flag and then its own nested layout, which UserMeta.CREATOR reads back
        // on the other side.
        if (userMeta == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            userMeta.writeToParcel(parcel, flags)
        }
        if (rtcId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(rtcId)
        }
        // rtmId has no presence flag and relies on the string write alone, matching the plain
        // readString on the read side.
        parcel.writeString(rtmId)
        if (muteStatus == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // For example, muteStatus = false writes 1, 0, and null writes only 0.
            parcel.writeInt(if (muteStatus) 1 else 0)
        }
        if (isHost == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isHost) 1 else 0)
        }
        if (requiresAV == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (requiresAV) 1 else 0)
        }
    }

    override fun toString(): String {
        return "MulticastHostData(userMeta=$userMeta, rtcId=$rtcId, rtmId=$rtmId, muteStatus=$muteStatus, isHost=$isHost, requiresAV=$requiresAV)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MulticastHostData) return false

        if (userMeta != other.userMeta) return false
        if (rtcId != other.rtcId) return false
        if (rtmId != other.rtmId) return false
        if (muteStatus != other.muteStatus) return false
        if (isHost != other.isHost) return false
        if (requiresAV != other.requiresAV) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, which keeps the hash consistent with equals over all six
        // fields.
        var result = userMeta?.hashCode() ?: 0
        result = 31 * result + (rtcId?.hashCode() ?: 0)
        result = 31 * result + (rtmId?.hashCode() ?: 0)
        result = 31 * result + (muteStatus?.hashCode() ?: 0)
        result = 31 * result + (isHost?.hashCode() ?: 0)
        result = 31 * result + (requiresAV?.hashCode() ?: 0)
        return result
    }


}
