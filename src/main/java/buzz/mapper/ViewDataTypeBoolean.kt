package buzz.mapper

import app.screensize.EngagementScope

/**
 * View data holder class.
 */
data class ViewDataTypeBoolean(
    val value: Boolean?
) : EngagementScope
