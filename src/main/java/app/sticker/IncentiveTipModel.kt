/*
 * Holds a sticker tip with a type and an optional header, title and body. Gson reads it from keys
 * of the same names, except "ty" for type. equals, hashCode and toString each cover all four
 * fields.
 */
package app.sticker

import sticker.StickerTipModel

internal class IncentiveTipModel(
    @field:com.google.gson.annotations.SerializedName("ty")
    private var type: String,

    @field:com.google.gson.annotations.SerializedName("header")
    var header: String? = null,

    @field:com.google.gson.annotations.SerializedName("title")
    var title: String? = null,

    @field:com.google.gson.annotations.SerializedName("body")
    var body: String? = null
) : StickerTipModel() {

    companion object {
        const val JSONCLASS = "IncentiveTipModel"
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is IncentiveTipModel) return false

        // Uses ==, so a pair of null headers, titles or bodies counts as equal.
        @Suppress("UselessCallOnNotNull")
        return this.type == other.type &&
            this.header == other.header &&
            this.title == other.title &&
            this.body == other.body
    }

    /**
     * Starts at 0 and, for each field in declaration order, multiplies by 31 and adds that field's
     * hash, with null adding 0. With only type set, the result is type.hashCode() * 31^3, wrapping
     * on Int overflow.
     */
    override fun hashCode(): Int {
        @Suppress("ReplaceCallWithBinaryOperator")
        return 0
            .let { hashCode -> 31 * hashCode + type.hashCode() }
            .let { hashCode -> 31 * hashCode + header.hashCode() }
            .let { hashCode -> 31 * hashCode + title.hashCode() }
            .let { hashCode -> 31 * hashCode + body.hashCode() }
    }

    /**
     * Writes the JSONCLASS name, then each field as name=value, with nulls printed as null.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("$JSONCLASS(")
            .append("ty=").append(type).append(", ")
            .append("header=").append(header).append(", ")
            .append("title=").append(title).append(", ")
            .append("body=").append(body).append(")")
            .toString()
    }
}
