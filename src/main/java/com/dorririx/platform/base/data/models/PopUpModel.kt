/*
 * Describes a pop-up with texts, media, two buttons with their links, colours and flags, read from
 * JSON through Gson's SerializedName keys and passed between Android components as a Parcel.
 * equals and hashCode cover all eighteen properties, so two instances match only when every field
 * matches. writeToParcel and PopUpModelCreator.createFromParcel share one format with no field
 * names in it. The creator reads values back by position, so any field added, removed or moved
 * must change both methods in step.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable; every other property may be absent, and the Parcel code keeps that null
 * state for each of them.
 */
class PopUpModel(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("txt_feature") val featureName: String?,
    @SerializedName("txt_desc") val description: String?,
    @SerializedName("media_path") val mediaPath: String?,
    @SerializedName("media_type") val mediaType: Int?,
    @SerializedName("txt_button_pos") val buttonPosText: String?,
    @SerializedName("txt_button_neg") val buttonNegText: String?,
    @SerializedName("url_button_pos") val buttonPosUrl: String?,
    @SerializedName("url_button_neg") val buttonNegUrl: String?,
    @SerializedName("txt_color") val textColor: String?,
    @SerializedName("background_color") val backGroundColor: String?,
    @SerializedName("cancellable") val isCancellable: Boolean?,
    @SerializedName("header_txt_col") val headerTextColor: String?,
    @SerializedName("header_bg_col") val headerBackgroundColor: String?,
    @SerializedName("pos_btn_start_col") val buttonPosStartColor: String?,
    @SerializedName("pos_btn_end_col") val buttonPosEndColor: String?,
    @SerializedName("full_screen") val isFullScreen: Boolean?)
    : BaseModel() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopUpModel> = PopUpModelCreator()
    }

    /**
     * Compares every property with Kotlin's null-aware inequality, so a null field equals only a
     * null field. The identity check first skips the work when both sides are the same object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PopUpModel) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (featureName != other.featureName) return false
        if (description != other.description) return false
        if (mediaPath != other.mediaPath) return false
        if (mediaType != other.mediaType) return false
        if (buttonPosText != other.buttonPosText) return false
        if (buttonNegText != other.buttonNegText) return false
        if (buttonPosUrl != other.buttonPosUrl) return false
        if (buttonNegUrl != other.buttonNegUrl) return false
        if (textColor != other.textColor) return false
        if (backGroundColor != other.backGroundColor) return false
        if (isCancellable != other.isCancellable) return false
        if (headerTextColor != other.headerTextColor) return false
        if (headerBackgroundColor != other.headerBackgroundColor) return false
        if (buttonPosStartColor != other.buttonPosStartColor) return false
        if (buttonPosEndColor != other.buttonPosEndColor) return false
        if (isFullScreen != other.isFullScreen) return false

        return true
    }

    /**
     * Starts from id, which needs no null guard, then folds in the other seventeen properties left
     * to right with multiplier 31, with nulls adding 0. Any field later added to equals should be
     * folded in here too, so that equal objects keep producing equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (featureName?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (mediaPath?.hashCode() ?: 0)
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (buttonPosText?.hashCode() ?: 0)
        result = 31 * result + (buttonNegText?.hashCode() ?: 0)
        result = 31 * result + (buttonPosUrl?.hashCode() ?: 0)
        result = 31 * result + (buttonNegUrl?.hashCode() ?: 0)
        result = 31 * result + (textColor?.hashCode() ?: 0)
        result = 31 * result + (backGroundColor?.hashCode() ?: 0)
        result = 31 * result + (isCancellable?.hashCode() ?: 0)
        result = 31 * result + (headerTextColor?.hashCode() ?: 0)
        result = 31 * result + (headerBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (buttonPosStartColor?.hashCode() ?: 0)
        result = 31 * result + (buttonPosEndColor?.hashCode() ?: 0)
        result = 31 * result + (isFullScreen?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PopUpModel(id=$id, title=$title, featureName=$featureName, description=$description, mediaPath=$mediaPath, mediaType=$mediaType, buttonPosText=$buttonPosText, buttonNegText=$buttonNegText, buttonPosUrl=$buttonPosUrl, buttonNegUrl=$buttonNegUrl, textColor=$textColor, backGroundColor=$backGroundColor, isCancellable=$isCancellable, headerTextColor=$headerTextColor, headerBackgroundColor=$headerBackgroundColor, buttonPosStartColor=$buttonPosStartColor, buttonPosEndColor=$buttonPosEndColor, isFullScreen=$isFullScreen)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly because Parcel.writeString accepts null. Each of the three
     * nullable non-string fields is preceded by a presence flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(featureName)
        out.writeString(description)
        out.writeString(mediaPath)
        // Same pattern as the Booleans below: 0 alone for null, otherwise 1 and then the value, so
        // mediaType 2 writes 1, 2.
        if (mediaType == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(mediaType) }
        out.writeString(buttonPosText)
        out.writeString(buttonNegText)
        out.writeString(buttonPosUrl)
        out.writeString(buttonNegUrl)
        out.writeString(textColor)
        out.writeString(backGroundColor)
        // A Boolean is stored as an Int after its flag, so null writes 0, true writes 1, 1 and
        // false writes 1, 0. createFromParcel turns any non-zero second Int back into true.
        if (isCancellable == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (isCancellable) 1 else 0) }
        out.writeString(headerTextColor)
        out.writeString(headerBackgroundColor)
        out.writeString(buttonPosStartColor)
        out.writeString(buttonPosEndColor)
        if (isFullScreen == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (isFullScreen) 1 else 0) }
    }

    class PopUpModelCreator : Parcelable.Creator<PopUpModel> {

        override fun newArray(size: Int): Array<PopUpModel?> { return arrayOfNulls(size) }

        /**
         * Reads in exactly the order writeToParcel wrote; a missing flag read or an extra read
         * shifts every later field onto the wrong value. The first readString is forced non-null
         * with !!, so a parcel whose id slot holds null throws NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel): PopUpModel {
            return PopUpModel(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }
    }
}
