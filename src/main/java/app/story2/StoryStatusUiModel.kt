/*
 * Turns a moderation state into status text plus a filled background drawable rounded on one side.
 */
package app.story2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.models.StoryModerationStateModel

data class StoryStatusUiModel(
        val text: String?,
        val background: GradientDrawable
) {
    companion object {
        /**
         * A null model still gives a result: null text and the fallback color.
         */
        fun fromModerationState(model: StoryModerationStateModel?): StoryStatusUiModel {
            return GradientDrawable().also {
                // Rounded up to whole pixels and used as both radii of each rounded corner.
                val dp8 = DisplayUtils.dpToPxCeil(8f).toFloat()
                // Color.parseColor throws IllegalArgumentException when bgCol is not a parseable
                // color string.
                it.setColor(Color.parseColor(model?.bgCol ?: "#dc6c00"))
                // Pairs run top-left, top-right, bottom-right, bottom-left, so only the right
                // corners get the 8dp radius.
                it.cornerRadii = floatArrayOf(
                        0f, 0f,
                        dp8, dp8,
                        dp8, dp8,
                        0f, 0f
                )
            }.let {
                StoryStatusUiModel(
                        model?.text,
                        it
                )
            }
        }
    }
}
