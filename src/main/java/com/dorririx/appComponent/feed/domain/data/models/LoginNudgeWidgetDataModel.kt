/*
 * Holds the type, texts, creative id and call-to-action text of a login nudge widget, filled from
 * JSON fields and passed between Android components as a Parcel. writeToParcel and
 * ParcelCreator.createFromParcel must handle the six fields in the same order and with the same
 * types. If they differ, every later value is read from the wrong position.
 */
package com.dorririx.appComponent.feed.domain.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.navigation.data.datamodel.BaseDetModel
import serialization.JsonFieldName

data class LoginNudgeWidgetDataModel(
    @JsonFieldName("ty") private val type: String,
    @JsonFieldName("title") val title: String?,
    @JsonFieldName("subTitle") val subTitle: String?,
    @JsonFieldName("desc") val description: String?,
    @JsonFieldName("creativeId") val creativeId: Int,
    @JsonFieldName("ctaText") val ctaText: String
) : BaseDetModel() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(description)
        out.writeInt(creativeId)
        out.writeString(ctaText)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LoginNudgeWidgetDataModel> =
            ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<LoginNudgeWidgetDataModel> {
        override fun createFromParcel(parcel: Parcel): LoginNudgeWidgetDataModel {
            // type and ctaText are non-null in the constructor, so a null read here throws instead
            // of building a model with missing values.
            val type = parcel.readString()!!
            val title = parcel.readString()
            val subTitle = parcel.readString()
            val description = parcel.readString()
            val creativeId = parcel.readInt()
            val ctaText = parcel.readString()!!
            return LoginNudgeWidgetDataModel(type, title, subTitle, description, creativeId, ctaText)
        }

        override fun newArray(size: Int): Array<LoginNudgeWidgetDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
