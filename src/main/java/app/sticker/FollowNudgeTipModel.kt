/*
 * Holds a sticker tip that Gson fills from the JSON keys "ty" and "txt". Equality and hashing use
 * both fields, and toString gives a readable form.
 */
package app.sticker

import sticker.StickerTipModel

internal class FollowNudgeTipModel(
    @field:com.google.gson.annotations.SerializedName("ty")
    private var type: String,

    @field:com.google.gson.annotations.SerializedName("txt")
    var text: String? = null
) : StickerTipModel() {

    companion object {
        const val JSONCLASS = "FollowNudgeTipModel"
    }

    /**
     * Only type and text decide equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is FollowNudgeTipModel) return false

        @Suppress("UselessCallOnNotNull")
        return this.type == other.type &&
            this.text == other.text
    }

    /**
     * Multiplies a running total by 31 and adds each field's hash, so objects that equals treats
     * as equal also hash equally. A null text adds 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode(): Int {
        @Suppress("ReplaceCallWithBinaryOperator")
        return 0
            .let { hashCode -> 31 * hashCode + type.hashCode() }
            .let { hashCode -> 31 * hashCode + text.hashCode() }
    }

    override fun toString(): String {
        return StringBuilder()
            .append("$JSONCLASS(")
            .append("ty=").append(type).append(", ")
            .append("text=").append(text).append(")")
            .toString()
    }
}
