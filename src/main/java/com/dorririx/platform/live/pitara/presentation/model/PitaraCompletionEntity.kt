/*
 * Holds an image resource id, a title, a call-to-action title and an item type number, and moves
 * them through a Parcel. Every property is non-null, so no presence flags are used. Two Ints and
 * two Strings go out and come back in the same order. equals and hashCode use all four values.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcel
import android.os.Parcelable

class PitaraCompletionEntity(
    val imageResourceId: Int,
    val title: String,
    val ctaTitle: String,
    val pitaraItemType: Int,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PitaraCompletionEntity> {
            override fun createFromParcel(parcel: Parcel): PitaraCompletionEntity {
                return PitaraCompletionEntity(
                    imageResourceId = parcel.readInt(),
                    title = parcel.readString()!!,
                    ctaTitle = parcel.readString()!!,
                    pitaraItemType = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<PitaraCompletionEntity?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel: an int, two strings, then an int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(imageResourceId)
        parcel.writeString(title)
        parcel.writeString(ctaTitle)
        parcel.writeInt(pitaraItemType)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PitaraCompletionEntity) return false

        if (imageResourceId != other.imageResourceId) return false

        if (title != other.title) return false

        if (ctaTitle != other.ctaTitle) return false

        if (pitaraItemType != other.pitaraItemType) return false

        return true
    }

    /**
     * Int fields enter the hash directly. For example, imageResourceId 2 starts the result at 2,
     * and the two titles and the item type are then folded in with factor 31.
     */
    override fun hashCode(): Int {
        var result = imageResourceId

        result = 31 * result + title.hashCode()

        result = 31 * result + ctaTitle.hashCode()

        result = 31 * result + pitaraItemType

        return result
    }

    override fun toString(): String {
        return "PitaraCompletionEntity(imageResourceId=$imageResourceId, title=$title, ctaTitle=$ctaTitle, pitaraItemType=$pitaraItemType)"
    }
}
