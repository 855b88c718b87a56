/*
 * Converts dp integers to pixels, one version rounding up and one truncating.
 */
package common.util

import android.content.Context
import android.util.TypedValue
import kotlin.math.ceil

/**
 * Rounds up, so 3dp at density 1.5 gives 4.5, which becomes 5.
 */
fun Int.dpToPxCeil(context: Context):Int {
    val scale = context.resources.displayMetrics.density
    return if (this == 0) 0 else ceil(this * scale).toInt()
}

fun Int.dpToPx(context: Context) : Int {
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        context.resources.displayMetrics
    )
    // Truncates, so the same 4.5 becomes 4.
    return px.toInt()
}
