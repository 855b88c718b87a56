/*
 * Holds the content for a bulk-follow prompt that Gson reads from JSON: a title, two description
 * texts, a creators list and two buttons, each of which may be null. The class flattens itself
 * into an Android Parcel and is rebuilt from one through CREATOR. Strings are written directly,
 * and each nested model is preceded by a 0/1 presence int, so writeToParcel and createFromParcel
 * must keep exactly the same field order. equals and hashCode compare all six fields by value.
 */
package com.dorririx.core.models.follow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

/**
 * The JSON keys differ from the field names: descOne fills subTitle, descTwo fills
 * descriptionText, detailBtn fills detailButtonModel and actionBtn fills doneButtonModel.
 */
class BulkFollowDataModel(
    @SerializedName("title") private val title: String?,
    @SerializedName("descOne") private val subTitle: String?,
    @SerializedName("creatorsMeta") private val creatorsMetaModel: CreatorsMetaModel?,
    @SerializedName("descTwo") private val descriptionText: String?,
    @SerializedName("detailBtn") private val detailButtonModel: ButtonModel?,
    @SerializedName("actionBtn") private val doneButtonModel: ButtonModel?
) : BaseModel() {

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

    override fun hashCode(): Int {
        // Fields are folded in declaration order with multiplier 31, and a null field counts as 0;
        // for example, with only title set, the result is title.hashCode() times 31 to the fifth
        // power, with Int overflow wrapping.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (creatorsMetaModel?.hashCode() ?: 0)
        result = 31 * result + (descriptionText?.hashCode() ?: 0)
        result = 31 * result + (detailButtonModel?.hashCode() ?: 0)
        result = 31 * result + (doneButtonModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BulkFollowDataModel(title=$title" +
                ", subTitle=$subTitle" +
                ", creatorsMetaModel=$creatorsMetaModel" +
                ", descriptionText=$descriptionText" +
                ", detailButtonModel=$detailButtonModel" +
                ", doneButtonModel=$doneButtonModel" +
                ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(subTitle)
        // The flag tells the reader whether a nested payload follows; with only doneButtonModel
        // present, the parcel holds two null strings, 0, a null string, 0, 1, then the button's
        // text and url.
        if (creatorsMetaModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            creatorsMetaModel.writeToParcel(out, flags)
        }
        out.writeString(descriptionText)
        if (detailButtonModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            detailButtonModel.writeToParcel(out, flags)
        }
        if (doneButtonModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            doneButtonModel.writeToParcel(out, flags)
        }
    }

    class BulkFollowDataCreator : Parcelable.Creator<BulkFollowDataModel> {
        override fun createFromParcel(parcel: Parcel): BulkFollowDataModel {
            // Reads in exactly the write order; each readInt consumes one presence flag, and only
            // a non-zero flag lets the nested creator read its payload, otherwise that field is
            // null.
            return BulkFollowDataModel(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else CreatorsMetaModel.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ButtonModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else ButtonModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BulkFollowDataModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * JvmField exposes CREATOR as a static field, which is where the Android Parcelable machinery
     * looks for a creator.
     */
    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<BulkFollowDataModel> = BulkFollowDataCreator()
    }
}
