/*
 * Describes a pop-up as Gson-mapped fields (texts, media, button labels and URLs, colours, and
 * cancellable and full-screen flags) that can also be packed into a Parcel. Gson fills the private
 * fields from the JSON keys named in @SerializedName. equals, hashCode and toString compare, hash
 * and print all eighteen fields by hand. writeToParcel and PopUpModelCreator.createFromParcel
 * share one fixed field order, with nullable Int and Boolean values behind a presence flag, and
 * CREATOR exposes the creator to the framework.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

/**
 * Every property is a private val, so a built instance's fields cannot be reassigned from outside.
 */
class PopUpModel(
        @SerializedName("id")
        private val id: String,
        @SerializedName("title")
        private val title: String?,
        @SerializedName("txt_feature")
        private val featureName: String?,
        @SerializedName("txt_desc")
        private val description: String?,
        @SerializedName("media_path")
        private val mediaPath: String?,
        @SerializedName("media_type")
        private val mediaType: Int?,
        @SerializedName("txt_button_pos")
        private val buttonPosText: String?,
        @SerializedName("txt_button_neg")
        private val buttonNegText: String?,
        @SerializedName("url_button_pos")
        private val buttonPosUrl: String?,
        @SerializedName("url_button_neg")
        private val buttonNegUrl: String?,
        @SerializedName("txt_color")
        private val textColor: String?,
        @SerializedName("background_color")
        private val backGroundColor: String?,
        @SerializedName("cancellable")
        private val isCancellable: Boolean?,
        @SerializedName("header_txt_col")
        private val headerTextColor: String?,
        @SerializedName("header_bg_col")
        private val headerBackgroundColor: String?,
        @SerializedName("pos_btn_start_col")
        private val buttonPosStartColor: String?,
        @SerializedName("pos_btn_end_col")
        private val buttonPosEndColor: String?,
        @SerializedName("full_screen")
        private val isFullScreen: Boolean?
) : BaseModel(), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a PopUpModel, including null, is unequal here.
        if (other !is PopUpModel) return false

        // Fields are compared with ==, so two nulls count as equal, while null against a value
        // counts as different.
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

    override fun hashCode(): Int {
        // id is non-null, so it seeds the hash directly; each later field is folded in as 31 *
        // result + its hash, with null adding 0. Example: isFullScreen null adds 0 but false adds
        // Boolean's 1237, so those two models hash differently, in line with equals.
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

    // 0 means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable numbers and booleans are preceded by an int flag: 0 for null, 1 when a value follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeString accepts null, so the nullable strings need no presence flag.
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(featureName)
        parcel.writeString(description)
        parcel.writeString(mediaPath)
        // Example: mediaType 3 writes 1 then 3; null writes just 0, which createFromParcel reads
        // back as null.
        if (mediaType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mediaType)
        }
        parcel.writeString(buttonPosText)
        parcel.writeString(buttonNegText)
        parcel.writeString(buttonPosUrl)
        parcel.writeString(buttonNegUrl)
        parcel.writeString(textColor)
        parcel.writeString(backGroundColor)
        // isCancellable true writes 1, 1; false writes 1, 0; null writes a single 0.
        if (isCancellable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCancellable == true) 1 else 0)
        }
        parcel.writeString(headerTextColor)
        parcel.writeString(headerBackgroundColor)
        parcel.writeString(buttonPosStartColor)
        parcel.writeString(buttonPosEndColor)

        if (isFullScreen == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFullScreen == true) 1 else 0)
        }
    }


    // Reads the fields in exactly the order writeToParcel wrote them; reordering either side
    // misaligns every later field.
    class PopUpModelCreator : Parcelable.Creator<PopUpModel> {
        override fun createFromParcel(src: Parcel): PopUpModel {
            // id is read with !!, so a null string at this position throws NullPointerException
            // instead of building a model.
            return PopUpModel(src.readString()!!,
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    if (src.readInt() == 0) {
                        null
                    } else {
                        src.readInt()
                    },
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    if (src.readInt() == 0) {
                        null
                    } else {
                        // Any nonzero value restores true.
                        src.readInt() != 0
                    },
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    if (src.readInt() == 0) {
                        null
                    } else {
                        src.readInt() != 0
                    })
        }

        override fun newArray(size: Int): Array<PopUpModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopUpModel> = PopUpModelCreator()
    }

}
