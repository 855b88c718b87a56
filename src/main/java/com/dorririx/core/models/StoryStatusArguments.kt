package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

/**
 * Model class to hold the state of story.
 *
 * @param storyId Id of the story.
 * @param storyModerationStateModel holds the moderation status of the story.
 * @param storyTitle title of the story.
 * @param thumbnailUrl the thumbnail url.
 * @param uploadDate story uploaded date.
 * @param handle handle of the story.
 * @param storyUrl url of the story.
 */
data class StoryStatusArguments(
        val storyId: String?,
        val storyModerationStateModel: StoryModerationStateModel?,
        val storyTitle: String?,
        val thumbnailUrl: String?,
        val uploadDate: String?,
        private val handle: String?,
        val storyUrl: String?
) : BaseModel() {

    /**
     * Field order must mirror writeToParcel: storyId, the flagged moderation model, then the five
     * strings. The handle field is the sixth value read.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            when(parcel.readInt()) {
                // A 0 flag means the model was null and none of its fields follow. Otherwise its
                // text, bgCol and state flag follow inline.
                0 -> {null}
                else -> StoryModerationStateModel.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * The following method Writes data to the parcelable.
     *
     * @param out The [Parcel] in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [PARCELABLE_WRITE_RETURN_VALUE].
     *
     * @see {@link Parcelable.writeToParcel}
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(storyId)
        // A flag is written first because the nested model has no null marker of its own. Without
        // the flag, the reader could not know whether to call its CREATOR.
        when(this.storyModerationStateModel) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // The property is a val, so the null branch above lets it be smart-cast to
                // non-null here.
                storyModerationStateModel.writeToParcel(out, flags)
            }
        }
        out.writeString(storyTitle)
        out.writeString(thumbnailUrl)
        out.writeString(uploadDate)
        out.writeString(handle)
        out.writeString(storyUrl)
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable instance's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable
     * object instance
     * @see [Parcelable.CONTENTS_FILE_DESCRIPTOR]
     */
    override fun describeContents(): Int = 0

    /**
     * Indicates whether some other object is "equal to" this one by matching its properties.
     *
     * @param other the reference object with which to compare.
     * @return boolean value indicating equality result
     *
     * @see [Any.equals]
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is StoryStatusArguments) return false
        if(other.storyId != this.storyId) return false
        if(other.storyModerationStateModel != this.storyModerationStateModel) return false
        if(other.storyTitle != this.storyTitle) return false
        if(other.thumbnailUrl != this.thumbnailUrl) return false
        if(other.uploadDate != this.uploadDate) return false
        // The handle field is private but still counts toward equality, and it is included in
        // hashCode to match.
        if(other.handle != this.handle) return false
        if(other.storyUrl != this.storyUrl) return false
        return true
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return the hashcode for the object
     *
     * @see [Any.hashCode]
     */
    override fun hashCode(): Int {
        // This uses the same seven fields as equals, so equal arguments hash alike. Each null
        // field contributes 0.
        var result = storyId?.hashCode() ?: 0
        result = 31 * result + (storyModerationStateModel?.hashCode() ?: 0)
        result = 31 * result + (storyTitle?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (uploadDate?.hashCode() ?: 0)
        result = 31 * result + (handle?.hashCode() ?: 0)
        result = 31 * result + (storyUrl?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of this [Parcelable].
     */
    override fun toString(): String = "StoryStatusArguments(storyId=$storyId, storyModerationStateModel=$storyModerationStateModel, storyTitle=$storyTitle, thumbnailUrl=$thumbnailUrl, uploadDate=$uploadDate, handle=$handle, storyUrl=$storyUrl)"

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<StoryStatusArguments> = StoryStatusArgumentsParcelCreator()
    }

    class StoryStatusArgumentsParcelCreator : Parcelable.Creator<StoryStatusArguments> {
        override fun createFromParcel(parcel: Parcel) = StoryStatusArguments(parcel)

        override fun newArray(size: Int): Array<StoryStatusArguments?> = arrayOfNulls(size)
    }
}
