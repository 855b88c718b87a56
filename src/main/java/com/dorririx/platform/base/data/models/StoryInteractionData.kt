/*
 * Broadcast payload for a story interaction, holding an eid, an interaction type and a ty tag that
 * defaults to "STORY_INTERACTION" and is also passed to BroadCastData. The parcel order is eid,
 * interactionType, ty.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StoryInteractionData(
    val eid: String?,
    val interactionType: String,
    @SerializedName("ty")
    private val ty: String = "STORY_INTERACTION"
) : BroadCastData(ty) {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(eid)
        out.writeString(interactionType)
        out.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoryInteractionData> {
        override fun createFromParcel(parcel: Parcel): StoryInteractionData {
            // Only eid may come back null, because the !! on the other two throws if null strings
            // were written.
            return StoryInteractionData(parcel.readString(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StoryInteractionData?> {
            return arrayOfNulls(size)
        }
    }
}
