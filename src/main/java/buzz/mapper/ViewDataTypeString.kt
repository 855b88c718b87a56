package buzz.mapper

import app.screensize.ScreenLayout

/**
 * View data holder class.
 */
data class ViewDataTypeString(
    val value: String?
) : ScreenLayout
