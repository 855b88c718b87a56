package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * @property bgCol background color.
 * @property text text to be shown.
 * @property moderationState state of the story after moderation.
 */
data class StoryModerationStateModel(
        @SerializedName("text")
        val text: String? = null,
        @SerializedName("bgCol")
        val bgCol: String? = null,
        @SerializedName("modState")
        val moderationState: StoryModerationState? = null
) : BaseModel() {
    /**
     * Reads text, then bgCol, then the state flag. This is the same order writeToParcel uses.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            when(parcel.readInt()) {
                // A 0 flag means no state and no string follows. Otherwise the constant name
                // follows, and an unknown name makes valueOf throw IllegalArgumentException.
                0 -> {null}
                else -> StoryModerationState.valueOf(parcel.readString()!!)
            }
    )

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
        out.writeString(text)
        out.writeString(bgCol)
        when(moderationState) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // The enum name is written rather than its JSON key, because valueOf on the read
                // side expects the name.
                out.writeString(moderationState?.name)
            }
        }
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable instance's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable
     * object instance
     * @see [Parcelable.CONTENTS_FILE_DESCRIPTOR]
     */
    override fun describeContents() = 0


    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param other the reference object with which to compare.
     * @return boolean value indicating equality result
     *
     * @see Any.equals
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is StoryModerationStateModel) return false
        if(other.text != this.text) return false
        if(other.bgCol != this.bgCol) return false
        if(other.moderationState != this.moderationState) return false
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
        // This covers the same three fields as equals, so equal models hash alike. A null field
        // contributes 0.
        var result = text?.hashCode() ?: 0
        result = 31 * result + (bgCol?.hashCode() ?: 0)
        result = 31 * result + (moderationState?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of `this` [Parcelable].
     *
     * @see [Any.toString]
     */
    override fun toString()  = "StoryModerationStateModel(text=$text, bgCol=$bgCol, moderationState=$moderationState)"

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<StoryModerationStateModel> = StoryModerationStateModelParcelCreator()
    }

    class StoryModerationStateModelParcelCreator: Parcelable.Creator<StoryModerationStateModel> {
        override fun createFromParcel(parcel: Parcel) = StoryModerationStateModel(parcel)

        override fun newArray(size: Int): Array<StoryModerationStateModel?> = arrayOfNulls(size)
    }
}
