/*
 * Shows the view when the condition is true, while false or null sets GONE and frees its layout
 * space.
 */
package common.util

import android.view.View

fun View.setVisible(condition: Boolean?) {
    visibility = if (condition.orFalse()) View.VISIBLE else View.GONE
}
