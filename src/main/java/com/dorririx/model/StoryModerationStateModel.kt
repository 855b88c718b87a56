/*
 * Holds a story's moderation text, bgCol and state, mapped from JSON keys by Gson, and parcels the
 * optional enum behind a presence flag.
 */
package com.dorririx.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel
import com.dorririx.util.StoryModerationState

/**
 * Every field defaults to null, so the model can be built with any subset of arguments.
 */
data class StoryModerationStateModel(
        @SerializedName("text") val text: String? = null,
        @SerializedName("bgCol") val bgCol: String? = null,
        @SerializedName("modState") val moderationState: StoryModerationState? = null
) : BaseModel() {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(bgCol)
        // The enum is sent as a flag followed by its name only when present; for example, a null
        // state writes just 0 and no string.
        if (moderationState != null) {
            dest.writeInt(1)
            dest.writeString(moderationState!!.name)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<StoryModerationStateModel?> {
        override fun createFromParcel(parcel: Parcel): StoryModerationStateModel? = StoryModerationStateModel(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) StoryModerationState.valueOf(parcel.readString()!!) else null
        )

        override fun newArray(size: Int): Array<StoryModerationStateModel?> = arrayOfNulls(size)
    }
}
