/*
 * Tints a SeekBar thumb from a color resource id, resolved through FragmentUtils.appContext
 * instead of the view's own context.
 */
package app.util3

import android.content.res.ColorStateList
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.dorririx.common.utils.FragmentUtils

fun SeekBar.setThumbColor(color: Int) {
    this.thumbTintList =  ColorStateList.valueOf(ContextCompat.getColor(FragmentUtils.appContext, color))
}
