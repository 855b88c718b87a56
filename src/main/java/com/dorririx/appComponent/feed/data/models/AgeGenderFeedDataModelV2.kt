/*
 * Holds one feed entry made of an id, a type, a background image URL and four optional nested meta
 * objects, filled by Gson through the field annotations and carried between Android components in
 * a Parcel. The Parcel constructor and writeToParcel must step through the same sequence: three
 * strings, then, for each nested object, an int presence flag (0 for absent, 1 for present)
 * followed by that object's own parcel data when it is present. equals, hashCode and toString each
 * cover the seven constructor values.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel

import com.google.gson.annotations.SerializedName

/**
 * Feed item built from the JSON names in the SerializedName annotations and passed around as a Parcelable.
 * The parcel layout follows the constructor field order.
 */
class AgeGenderFeedDataModelV2(
    @field:SerializedName("id") private val id: String?,
    @field:SerializedName("ty") private val type: String,
    @field:SerializedName("bgUrl")
    @get:JvmName("getBackgroundImgUrl")
    val backgroundImgUrl: String?,
    @field:SerializedName("initialMeta") val initialMeta: TitleSubtitleModel?,
    @field:SerializedName("postMeta") val postMeta: TitleSubtitleModel?,
    @field:SerializedName("ageMeta") val ageMeta: AgeMetaModel?,
    @field:SerializedName("genderMeta") val genderMeta: GenderMetaModel?
) : BaseDetModel() {

    /**
     * Fixed tag shared by every instance; it is not written to the parcel and takes no part in
     * equals, hashCode or toString.
     */
    private val feedTag = "agfc_v2"

    fun getId(): String? {
        return id
    }

    /**
     * Reads back in exactly the order writeToParcel writes. The !! on the second string throws
     * NullPointerException if the parcel holds a null type, because type is non-null. Each flag is
     * read before the nested CREATOR is called, so a dropped or extra read would shift every value
     * after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else TitleSubtitleModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else TitleSubtitleModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else AgeMetaModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else GenderMetaModel.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(backgroundImgUrl)
        // A null object is written as a lone 0. A present object is written as 1 followed by its
        // data, which is what lets the reader skip createFromParcel for absent values.
        if (initialMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            initialMeta.writeToParcel(parcel, flags)
        }

        if (postMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            postMeta.writeToParcel(parcel, flags)
        }

        if (ageMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ageMeta.writeToParcel(parcel, flags)
        }

        if (genderMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            genderMeta.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgeGenderFeedDataModelV2) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (backgroundImgUrl != other.backgroundImgUrl) return false
        if (initialMeta != other.initialMeta) return false
        if (postMeta != other.postMeta) return false
        if (ageMeta != other.ageMeta) return false
        if (genderMeta != other.genderMeta) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        // type needs no null fallback because it is non-null. Example: with id null the result
        // starts at 0, so after this line it equals type.hashCode().
        result = 31 * result + type.hashCode()
        result = 31 * result + (backgroundImgUrl?.hashCode() ?: 0)
        result = 31 * result + (initialMeta?.hashCode() ?: 0)
        result = 31 * result + (postMeta?.hashCode() ?: 0)
        result = 31 * result + (ageMeta?.hashCode() ?: 0)
        result = 31 * result + (genderMeta?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AgeGenderFeedDataModelV2(id=$id, type=$type, backgroundImgUrl=$backgroundImgUrl, initialMeta=$initialMeta, postMeta=$postMeta, ageMeta=$ageMeta, genderMeta=$genderMeta)"
    }

    /**
     * The companion is named CREATOR, which is the name Android's Parcelable mechanism requires.
     * newArray returns an array of the requested size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<AgeGenderFeedDataModelV2> {
        override fun createFromParcel(parcel: Parcel): AgeGenderFeedDataModelV2 {
            return AgeGenderFeedDataModelV2(parcel)
        }

        override fun newArray(size: Int): Array<AgeGenderFeedDataModelV2?> {
            return arrayOfNulls(size)
        }
    }
}
