package buzz.mapper

import app.screensize.ScreenLayout

/**
 * View data holder class.
 */
data class ViewDataTypeBoolean(
    val value: Boolean?
) : ScreenLayout
