/*
 * Describes a bulk-follow prompt made of a title, two description strings, an optional creators
 * block and two optional buttons, filled by Gson and written to a Parcel. Strings are written
 * directly, while each nested object is preceded by an int presence flag. Because the field order
 * mixes the two kinds, the Parcel constructor must mirror writeToParcel step by step. The JSON
 * keys descOne, descTwo, detailBtn and actionBtn map onto subTitle, descriptionText,
 * detailButtonModel and doneButtonModel.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

class BulkFollowDataModel(
    @field:SerializedName("title") private val title: String?,
    @field:SerializedName("descOne") val subTitle: String?,
    @field:SerializedName("creatorsMeta") val creatorsMetaModel: CreatorsMetaModel?,
    @field:SerializedName("descTwo") val descriptionText: String?,
    @field:SerializedName("detailBtn") val detailButtonModel: ButtonModel?,
    @field:SerializedName("actionBtn") val doneButtonModel: ButtonModel?
) : BaseModel() {

    /**
     * title is private, so this accessor is the only way to read it from outside the class.
     */
    fun getTitle(): String? {
        return title
    }

    /**
     * The read order is: title, subTitle, a flag plus the creators block, descriptionText, a flag
     * plus the detail button, then a flag plus the done button. Every string may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else CreatorsMetaModel.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ButtonModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ButtonModel.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        if (creatorsMetaModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            creatorsMetaModel.writeToParcel(parcel, flags)
        }
        // descriptionText sits between the creators block and the buttons. Moving this write
        // requires the same move in the Parcel constructor.
        parcel.writeString(descriptionText)
        if (detailButtonModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            detailButtonModel.writeToParcel(parcel, flags)
        }
        if (doneButtonModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            doneButtonModel.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BulkFollowDataModel) return false

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (creatorsMetaModel != other.creatorsMetaModel) return false
        if (descriptionText != other.descriptionText) return false
        if (detailButtonModel != other.detailButtonModel) return false
        if (doneButtonModel != other.doneButtonModel) return false

        return true
    }

    /**
     * Every field is nullable, so each one adds 0 when absent; with all six fields null the result
     * is 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (creatorsMetaModel?.hashCode() ?: 0)
        result = 31 * result + (descriptionText?.hashCode() ?: 0)
        result = 31 * result + (detailButtonModel?.hashCode() ?: 0)
        result = 31 * result + (doneButtonModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BulkFollowDataModel(title=$title, subTitle=$subTitle, creatorsMetaModel=$creatorsMetaModel, descriptionText=$descriptionText, detailButtonModel=$detailButtonModel, doneButtonModel=$doneButtonModel)"
    }

    companion object CREATOR : Parcelable.Creator<BulkFollowDataModel> {
        override fun createFromParcel(parcel: Parcel): BulkFollowDataModel {
            return BulkFollowDataModel(parcel)
        }

        override fun newArray(size: Int): Array<BulkFollowDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
