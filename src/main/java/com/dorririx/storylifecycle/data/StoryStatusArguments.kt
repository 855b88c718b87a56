/*
 * Holds the Parcelable arguments that describe one story for the status screen. writeToParcel and
 * StoryStatusArgumentsCreator must use the same order: storyId, then a 0/1 presence flag followed
 * by the moderation model when it is present, then title, thumbnail URL, upload date, handle and
 * story URL. A field that is added or moved in only one of them shifts every later value when the
 * parcel is read.
 */
package com.dorririx.storylifecycle.data

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.model.StoryModerationStateModel
import com.dorririx.platform.base.data.models.BaseModel

data class StoryStatusArguments(
        val storyId: String?,
        val storyModerationStateModel: StoryModerationStateModel?,
        val storyTitle: String?,
        val thumbnailUrl: String?,
        val uploadDate: String?,
        val handle: String?,
        val storyUrl : String?
) :BaseModel(){
    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags : Int) {
        parcel.writeString(storyId)
        // The int flag lets the reader know whether model data follows, since a null model writes
        // nothing else.
        if (storyModerationStateModel != null) {
            parcel.writeInt(1)
            storyModerationStateModel.writeToParcel(parcel, 0)
        } else{
                parcel.writeInt(0)
        }
        parcel.writeString(storyTitle)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(uploadDate)
        parcel.writeString(handle)
        parcel.writeString(storyUrl)
    }

    companion object {
        @JvmField
        val CREATOR = StoryStatusArgumentsCreator()
    }

    class StoryStatusArgumentsCreator : Parcelable.Creator<StoryStatusArguments> {

        override fun createFromParcel(parcel: Parcel): StoryStatusArguments {
            // Arguments are evaluated left to right, matching the write order; a nonzero flag
            // makes it read the moderation model before the remaining strings.
            return StoryStatusArguments(
                     parcel.readString(),
                     if(parcel.readInt() != 0) StoryModerationStateModel.CREATOR.createFromParcel(parcel) as StoryModerationStateModel else null,
                     parcel.readString(),
                     parcel.readString(),
                     parcel.readString(),
                     parcel.readString(),
                     parcel.readString()
                    )
        }

        override fun newArray(size: Int): Array<out StoryStatusArguments?>? {
            return  arrayOfNulls(size)
        }
    }
}
