package layout

import android.widget.FrameLayout

/**
 * FrameLayout.LayoutParams for views added in code.
 */
object LayoutParamsHelper {

    @JvmStatic
    fun createLayoutParams(width: Int, height: Int): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(width, height)
    }

    /**
     * Margins are in pixels, in the order left, top, right, bottom.
     */
    @JvmStatic
    fun createGravityLayoutParams(
        width: Int, height: Int, gravity: Int,
        leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int
    ): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(width, height, gravity)
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        return params
    }
}
