package dimens

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Text sizes named by their value, and the medium size of body text. */
object TextSizes {
    val medium: TextUnit = 14.sp

    fun sp8(): TextUnit = 8.sp
    fun sp12(): TextUnit = 12.sp
    fun sp13(): TextUnit = 13.sp
    fun sp14(): TextUnit = 14.sp
    fun sp16(): TextUnit = 16.sp
    fun sp18(): TextUnit = 18.sp
}
