/*
 * Gson-mapped description of one link span: the text to mark, its URL, its color and whether to
 * underline it.
 */
package app.signup

import com.google.gson.annotations.SerializedName

data class CustomSpannableStringModel(
    @SerializedName("stringName")
    val stringName: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("color")
    val color: Int,
    @SerializedName("isUnderline")
    val isUnderline: Boolean,
)
