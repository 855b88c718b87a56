/*
 * Describes a user level badge as a text plus background and stroke colour strings, filled in by
 * Gson. Its companion turns such data into a rounded GradientDrawable.
 */
package app.comment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.utils.DisplayUtils

class UserLevelData {
    /**
     * The private setters mean these lateinit values cannot be assigned from outside the class.
     * Reading one that was never set throws UninitializedPropertyAccessException, and so do
     * equals, hashCode and toString.
     */
    @SerializedName("level_txt")
    lateinit var levelText: String
        private set
    @SerializedName("bg_col")
    lateinit var bgColor: String
        private set
    @SerializedName("stroke_col")
    lateinit var strokeColor: String
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserLevelData) return false

        if (levelText != other.levelText) return false
        if (bgColor != other.bgColor) return false
        if (strokeColor != other.strokeColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = levelText.hashCode()
        result = 31 * result + bgColor.hashCode()
        result = 31 * result + strokeColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserLevelData(levelText=$levelText, bgColor=$bgColor, strokeColor=$strokeColor)"
    }


    companion object LevelDrawableFactory {

        /**
         * With null data the drawable has only its rounded corners, with no stroke or fill.
         * Otherwise both strings go through Color.parseColor, which throws
         * IllegalArgumentException on a colour it cannot parse: "#FF8800" works, but "orange-ish"
         * does not.
         */
        fun createDrawable(data: UserLevelData?, context: Context): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.cornerRadius = DisplayUtils.dpToPxCeil(6f).toFloat()
            if (data != null) {
                drawable.setStroke(DisplayUtils.dpToPxWithContext(1, context), Color.parseColor(data.strokeColor))
                drawable.setColor(Color.parseColor(data.bgColor))
            }
            return drawable
        }
    }
}
