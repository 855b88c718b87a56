/*
 * Holds story moderation data that Gson fills through the serialized names text, bgCol and
 * modState. The same data is written to and read from a Parcel by hand, with a flag marking a
 * missing moderation state.
 */
package com.dorririx.appComponent.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.appComponent.util.StoryModerationState
import com.dorririx.common.gson.BaseModel

data class StoryModerationStateModel(
        @field:SerializedName("text") val text: String? = null,
        @field:SerializedName("bgCol") val bgCol: String? = null,
        @field:SerializedName("modState") val moderationState: StoryModerationState? = null
) : BaseModel() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(bgCol)
        // An int flag precedes the optional enum: 0 means null, and 1 means the enum name string
        // follows.
        if (moderationState == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeString(moderationState.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoryModerationStateModel> {
        override fun createFromParcel(parcel: Parcel): StoryModerationStateModel {
            return StoryModerationStateModel(
                    text = parcel.readString(),
                    bgCol = parcel.readString(),
                    moderationState = if (parcel.readInt() == 0) null else {
                        enumValueOf<StoryModerationState>(parcel.readString()!!)
                    }
            )
        }

        override fun newArray(size: Int): Array<StoryModerationStateModel?> {
            return arrayOfNulls(size)
        }
    }
}
