/*
 * Holds a configuration of two flags, a type string and two optional texts, readable through Gson
 * field names or, via fromJson, from an org.json object. Equality and hashing cover all five
 * fields, so instances with equal values compare equal. It crosses process boundaries as a
 * Parcelable, and writeToParcel and ParcelCreator must agree on one field order: int, string, int,
 * string, string.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class FavConfigModel(
    @SerializedName("filled")
    val isFilled: Boolean,
    @SerializedName("favTy")
    val type: String,
    @SerializedName("enabled")
    val isEnabled: Boolean,
    @SerializedName("text")
    val text: String?,
    @SerializedName("postFavText")
    val postFavText: String?
) : Parcelable {

    override fun hashCode(): Int {
        // Booleans fold in as 1 or 0 and null texts as 0; with both flags false and both texts
        // null the result is 29791 times type.hashCode().
        var result = if (isFilled) 1 else 0
        result = 31 * result + type.hashCode()
        result = 31 * result + (if (isEnabled) 1 else 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (postFavText?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FavConfigModel) return false

        return isFilled == other.isFilled
                && type == other.type
                && isEnabled == other.isEnabled
                && text == other.text
                && postFavText == other.postFavText
    }

    override fun toString(): String {
        return "FavConfigModel(isFilled=$isFilled, type=$type, " +
                "isEnabled=$isEnabled, text=$text, postFavText=$postFavText)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Parcel reads are positional, so this order must match createFromParcel exactly;
            // booleans travel as ints.
            writeInt(if (isFilled) 1 else 0)
            writeString(type)
            writeInt(if (isEnabled) 1 else 0)
            writeString(text)
            writeString(postFavText)
        }
    }

    class ParcelCreator : Parcelable.Creator<FavConfigModel> {
        override fun createFromParcel(source: Parcel): FavConfigModel {
            // readInt() != 0 turns the ints back into booleans; type is asserted non-null because
            // writeToParcel always writes the non-null type.
            return FavConfigModel(
                isFilled = source.readInt() != 0,
                type = source.readString()!!,
                isEnabled = source.readInt() != 0,
                text = source.readString(),
                postFavText = source.readString()
            )
        }

        override fun newArray(size: Int): Array<FavConfigModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): FavConfigModel {
            // Missing keys fall back to false for the flags and to an empty string for favTy.
            val filled = jsonObject.optBoolean("filled")
            val isEnabled = jsonObject.optBoolean("enabled")
            val type = jsonObject.optString("favTy")
            // A null fallback keeps absent texts null rather than turning them into empty strings.
            val text: String? = jsonObject.optString("text", null)
            val postFavText: String? = jsonObject.optString("postFavText", null)
            return FavConfigModel(filled, type, isEnabled, text, postFavText)
        }

        @JvmField
        val CREATOR = ParcelCreator()
    }
}
