/*
 * Carries one story's details to the status screen as a Parcelable, writing each field in a fixed
 * order and reading them back in that same order through ArgumentsCreator.
 */
package com.dorririx.appComponent.storylifecycle.data

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.appComponent.model.StoryModerationStateModel
import com.dorririx.common.gson.BaseModel

data class StoryStatusArguments(
    val storyId: String?,
    val storyModerationStateModel: StoryModerationStateModel?,
    val storyTitle: String?,
    val thumbnailUrl: String?,
    val uploadDate: String?,
    val handle: String?,
    val storyUrl: String?,
) : BaseModel() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(storyId)
            // An int marker comes before the nested model, 0 for null and 1 for present, so the
            // reader knows whether a model follows in the parcel.
            if (storyModerationStateModel == null) writeInt(0)
            else {
                writeInt(1)
                storyModerationStateModel.writeToParcel(out, flags)
            }
            writeString(storyTitle)
            writeString(thumbnailUrl)
            writeString(uploadDate)
            writeString(handle)
            writeString(storyUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ArgumentsCreator : Parcelable.Creator<StoryStatusArguments> {
        override fun createFromParcel(parcel: Parcel): StoryStatusArguments {
            // Reads must follow writeToParcel's order exactly; moving any read or write shifts
            // every later field.
            val storyId = parcel.readString()
            val storyModerationStateModel = if (parcel.readInt() == 0) null else StoryModerationStateModel.CREATOR.createFromParcel(parcel)
            val storyTitle = parcel.readString()
            val thumbnailUrl = parcel.readString()
            val uploadDate = parcel.readString()
            val handle = parcel.readString()
            val storyUrl = parcel.readString()
            return StoryStatusArguments(storyId, storyModerationStateModel, storyTitle, thumbnailUrl, uploadDate, handle, storyUrl)
        }

        override fun newArray(size: Int): Array<StoryStatusArguments?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryStatusArguments> = ArgumentsCreator()
    }
}
