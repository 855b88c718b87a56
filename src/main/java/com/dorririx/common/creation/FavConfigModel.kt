/*
 * Holds the fav settings for one item and can be built three ways: by Gson through the
 * SerializedName keys, from a raw JSONObject in fromJson, or from a Parcel in CREATOR. The two
 * booleans stay private behind isFilled and isEnabled. Equality, hashing and parceling cover the
 * same five fields in constructor order.
 */
package com.dorririx.common.creation

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import com.google.gson.annotations.SerializedName

class FavConfigModel(
    @SerializedName("filled") private val filled: Boolean,
    @SerializedName("favTy") val favType: String,
    @SerializedName("enabled") private val enabled: Boolean,
    @SerializedName("text") val text: String?,
    @SerializedName("postFavText") private val postFavText: String?
) : Parcelable {

    val isFilled: Boolean
        get() = filled

    val isEnabled: Boolean
        get() = enabled

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FavConfigModel

        if (filled != other.filled) return false
        if (favType != other.favType) return false
        if (enabled != other.enabled) return false
        if (text != other.text) return false
        if (postFavText != other.postFavText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filled.hashCode()
        result = 31 * result + favType.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (postFavText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FavConfigModel(isFilled=$filled, type=$favType, isEnabled=$enabled, text=$text, postFavText=$postFavText)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel booleans are stored as ints, 1 for true and 0 for false. createFromParcel turns
        // any nonzero value back into true.
        dest.writeInt(if (filled) 1 else 0)
        dest.writeString(favType)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeString(text)
        dest.writeString(postFavText)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavConfigModel> = object : Parcelable.Creator<FavConfigModel> {
            // The reads follow the write order in writeToParcel: filled, favType, enabled, text,
            // postFavText. Only favType is forced with !!, because it is the one non-null string.
            override fun createFromParcel(pc: Parcel): FavConfigModel {
                return FavConfigModel(
                    pc.readInt() != 0,
                    pc.readString()!!,
                    pc.readInt() != 0,
                    pc.readString(),
                    pc.readString()
                )
            }

            override fun newArray(size: Int): Array<FavConfigModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Missing keys fall back to defaults: optBoolean gives false and optString("favTy") gives
         * an empty string, so favType is never null here. The text fields pass null as their
         * fallback and stay null when their key is absent. The JSON key "favTy" matches the
         * SerializedName used by Gson.
         */
        fun fromJson(jsonObject: JSONObject): FavConfigModel {
            return FavConfigModel(
                filled = jsonObject.optBoolean("filled"),
                enabled = jsonObject.optBoolean("enabled"),
                favType = jsonObject.optString("favTy"),
                text = jsonObject.optString("text", null),
                postFavText = jsonObject.optString("postFavText", null)
            )
        }
    }
}
