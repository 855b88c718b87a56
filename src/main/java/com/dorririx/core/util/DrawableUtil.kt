/*
 * Builds a thin vertical divider drawable, colored through a lazily obtained resource provider and
 * optionally inset on the left and right.
 */
package com.dorririx.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class DrawableUtil {
    companion object {

        /**
         * Resolved on first use, so the DI component must be ready before createDivider runs.
         */
        private val resourceProvider: Lazy<ResourceProvider> =
                lazy {
                    ResourceProviderComponentHolder.component.getResourceProvider()
                }

        private fun getResourceProvider(): ResourceProvider {
            return resourceProvider.value
        }

        fun createDivider(
                mContext: Context,
                heightInDp: Float,
                bgColorId: Int,
                dividerLeftPaddingDp: Float = 0f,
                dividerRightPaddingDp: Float = 0f
        ): Drawable {

            val div = GradientDrawable()
            div.shape = GradientDrawable.RECTANGLE
            // The shape is 1dp wide and heightInDp tall, both converted with dpToPxCeil.
            div.setSize(DisplayUtils.dpToPxCeil(1f), DisplayUtils.dpToPxCeil(heightInDp))
            div.setColor(getResourceProvider().getColor(bgColorId))
            // Insets are only horizontal and only when either padding is positive. For example,
            // left 8 and right 0 wraps the shape with a left inset of dpToPxCeil(8), while 0 and 0
            // returns the bare shape.
            if (dividerLeftPaddingDp > 0 || dividerRightPaddingDp > 0) {
                return InsetDrawable(div,
                        DisplayUtils.dpToPxCeil(dividerLeftPaddingDp), 0,
                        DisplayUtils.dpToPxCeil(dividerRightPaddingDp), 0);
            } else {
                return div
            }
        }
    }
}
